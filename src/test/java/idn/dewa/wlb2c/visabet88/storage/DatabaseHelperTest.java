/*
 * Runs on Robolectric and checks that the app database helper creates the notification and
 * navigation tables, that both accept rows, and that a call to onUpgrade leaves both tables
 * present but empty.
 */
package idn.dewa.wlb2c.visabet88.storage;

import static org.junit.Assert.*;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J11: the app database visabet88.db. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private static long rows(SQLiteDatabase db, String table) {
        // queryNumEntries throws for a missing table, so a zero count also proves the table
        // exists.
        return DatabaseUtils.queryNumEntries(db, table);
    }

    @Test
    public void createsTablesAndRebuildsThemOnUpgrade() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("insert into notification (title, message, imageurl, date) values ('t', 'm', 'i', 'd')");
        // Only title is given, so the other columns stay null; the row still counts, making two.
        db.execSQL("insert into notification (title) values ('t2')");
        // One statement inserts two rows through a multi-row values list.
        db.execSQL("insert into navigation (title, url) values ('home', '/'), ('news', '/news')");
        assertEquals(2, rows(db, "notification"));
        assertEquals(2, rows(db, "navigation"));
        // onUpgrade is called directly on the open handle with versions 1 to 2, not by reopening
        // at a new version.
        helper.onUpgrade(db, 1, 2);
        assertEquals(0, rows(db, "notification"));
        assertEquals(0, rows(db, "navigation"));
        helper.close();
    }
}
