/*
 * Defines the navigation table, one row per title and url; onUpdate drops that table with all its
 * rows and rebuilds it empty through onCreate.
 */
package idn.dewa.wlb2c.visabet88.storage.navigation;

import android.database.sqlite.SQLiteDatabase;

public class NavigationDb {

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL("create table navigation (_id integer primary key autoincrement, "
                + "title text, url text)");
    }

    public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The version numbers are ignored, so any upgrade discards every stored navigation row.
        db.execSQL("drop table if exists navigation");
        onCreate(db);
    }
}
