/*
 * Defines the notification table (title, message, image url, date text) and upgrades it by
 * dropping and recreating it, which loses all stored notifications.
 */
package idn.dewa.wlb2c.visabet88.storage.notification;

import android.database.sqlite.SQLiteDatabase;

public class NotificationDb {

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL("create table notification (_id integer primary key autoincrement, "
                + "title text, message text, imageurl text, date text)");
    }

    public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both version arguments are unused; each upgrade wipes the table, not just an old one.
        db.execSQL("drop table if exists notification");
        onCreate(db);
    }
}
