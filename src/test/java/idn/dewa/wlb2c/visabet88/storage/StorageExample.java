/*
 * Drives the storage layer as the app would and prints the results: alice's inbox with unread
 * counts before and after reading one message, then the shared store listed for the signed-in
 * user, then the table names of the app database. Nothing is asserted; the output is read by eye.
 */
package idn.dewa.wlb2c.visabet88.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The example: does the app's part against the storage layer and prints what comes back. */
@RunWith(RobolectricTestRunner.class)
public class StorageExample {

    @Test
    public void run() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        VB88DB store = new VB88DB(ctx);

        // The per-user inbox.
        store.CreateNotifDb(ctx, "alice");
        // Flag 0 and an empty uri here, flag 1 and a web address in the next row.
        store.InsertNotif(ctx, "alice", 1, "Welcome", "Hello Alice", "0", "", "msg-1");
        store.InsertNotif(ctx, "alice", 2, "Promo", "See the offer", "1", "https://example.org/offer", "msg-2");
        System.out.println("unread: " + store.CountNotif(ctx, "alice"));
        for (String[] row : store.readNotif(ctx, "alice", 10)) {
            System.out.println("inbox: " + Arrays.toString(row));
        }
        // Marking id 1 read drops the unread count from 2 to 1.
        store.readednotif(ctx, "alice", 1);
        System.out.println("unread after reading 1: " + store.CountNotif(ctx, "alice"));

        // The shared store, for the signed-in user.
        VB88DB.getUser("alice");
        store.insertData("m-1", "alice", "For Alice", "Your bonus", "", "0", "", "info", "", "", "0", "2026-12-01");
        // An empty target marks a row for everyone, so getData lists it along with alice's row.
        store.insertData("m-2", "", "For all", "Maintenance tonight", "", "0", "", "info", "", "", "0", "2026-12-02");
        Cursor c = store.getData();
        while (c.moveToNext()) {
            System.out.println("getData: " + c.getString(c.getColumnIndexOrThrow("title"))
                    + " / target '" + c.getString(c.getColumnIndexOrThrow("target")) + "'");
        }
        c.close();

        // The app database.
        SQLiteDatabase app = new DatabaseHelper(ctx).getWritableDatabase();
        // Ordering by name keeps the printed table list stable from run to run.
        Cursor tables = app.rawQuery("select name from sqlite_master where type = 'table' order by name", null);
        while (tables.moveToNext()) {
            System.out.println("visabet88.db table: " + tables.getString(0));
        }
        tables.close();
        app.close();
    }
}
