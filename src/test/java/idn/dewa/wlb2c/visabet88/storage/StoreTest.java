/*
 * Tests the shared store in VB88DB: setUp signs in Alice through the static getUser, and the
 * queries then match rows against that user, with user names compared without regard to case. The
 * tests cover listing for the signed-in user plus rows with an empty target, opening and marking
 * single or all rows read, deleting, the per-user counter, the user list and fingerprint records.
 * Inserts return row ids, which later calls use to address one row.
 */
package idn.dewa.wlb2c.visabet88.storage;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J5 to J10: the shared store in notification.db. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private VB88DB db;

    @Before
    public void setUp() {
        db = new VB88DB(RuntimeEnvironment.getApplication());
        // Every lookup below compares against this stored user, so it must be set before use.
        VB88DB.getUser("Alice");
    }

    private long insert(String target, String title, String date) {
        // Message id is m- plus the title; this returns the new row id.
        return db.insertData("m-" + title, target, title, "body " + title, "web", "0", "", "t",
                "img " + title, "n", "0", date);
    }

    private static String column(Cursor c, String name) {
        return c.getString(c.getColumnIndexOrThrow(name));
    }

    @Test
    public void listsSignedInUsersAndBroadcastNewestFirst() {
        db.openDatabase();
        insert("alice", "mine", "2026-01-01");
        insert("", "all", "2026-02-01");
        insert("bob", "his", "2026-03-01");
        Cursor c = db.getData();
        // Bob's row is left out; alice's row matches the Alice user and the empty target counts
        // for all.
        assertEquals(2, c.getCount());
        c.moveToFirst();
        // Newest date first: all (2026-02-01) before mine (2026-01-01).
        assertEquals("all", column(c, "title"));
        c.moveToNext();
        assertEquals("mine", column(c, "title"));
        c.close();
        db.close();
    }

    @Test
    public void opensOneAndMarksRead() {
        long first = insert("alice", "one", "2026-01-01");
        insert("alice", "two", "2026-01-02");
        Cursor c = db.loadnotification(first);
        assertTrue(c.moveToFirst());
        assertEquals("body one", column(c, "body"));
        c.close();
        // Returns the number of rows changed; the given 1 is stored as isRead.
        assertEquals(1, db.readnotification(first, "1"));
        c = db.loadnotification(first);
        c.moveToFirst();
        assertEquals("1", column(c, "isRead"));
        c.close();
        // Both of alice's rows are updated, so the count is 2.
        assertEquals(2, db.readallnotification("1"));
        ContentValues one = db.get(first);
        assertEquals(first, (long) one.getAsLong("id"));
        assertEquals("one", one.getAsString("title"));
        // The get map exposes the body column under the key message.
        assertEquals("body one", one.getAsString("message"));
        assertEquals("img one", one.getAsString("imageurl"));
        assertEquals("2026-01-01", one.getAsString("date"));
    }

    @Test
    public void deletesOneOrAll() {
        long first = insert("alice", "one", "2026-01-01");
        insert("alice", "two", "2026-01-02");
        db.delete(first);
        // Deleting by row id leaves one of the two rows; deleteAll leaves none.
        assertEquals(1, db.getData().getCount());
        db.deleteAll();
        assertEquals(0, db.getData().getCount());
    }

    @Test
    public void countsPerUserAndUpdatesOnlyMatchingUser() {
        long id = db.insertCount(3, "Alice");
        db.insertCount(1, "");
        // getCountNull picks the row stored with an empty user, whose count is 1.
        Cursor c = db.getCountNull();
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(c.getColumnIndexOrThrow("count")));
        // ALICE matches the stored Alice, so one row changes; bob matches nothing and changes
        // none.
        assertEquals(1, db.updateCount(id, 5, "ALICE"));
        assertEquals(0, db.updateCount(id, 9, "bob"));
        c = db.getCount();
        // getCount returns only the signed-in user's row, now holding 5.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(5, c.getInt(c.getColumnIndexOrThrow("count")));
    }

    @Test
    public void knowsUsers() {
        db.insertUser("Alice");
        db.insertUser("Bob");
        Cursor c = db.getUser();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // Only the signed-in user is returned, and the name is stored lower-cased; getAllUser
        // lists both.
        assertEquals("alice", column(c, "username"));
        assertEquals(2, db.getAllUser().getCount());
    }

    @Test
    public void recordsFingerprintAndUpdatesOnlyMatchingUser() {
        int id = (int) db.insertFingerprint("Alice", "pw", "on", "phone");
        // Bob does not match Alice's record, so nothing changes and status stays on.
        assertEquals(0, db.updateFingerprint(id, "bob", "off"));
        // Lookup ignores case: ALICE and alice find the same record.
        Cursor c = db.getUserFingerPrint("ALICE");
        assertTrue(c.moveToFirst());
        assertEquals("on", column(c, "status"));
        assertEquals(1, db.updateFingerprint(id, "Alice", "off"));
        c = db.getUserFingerPrint("alice");
        c.moveToFirst();
        assertEquals("off", column(c, "status"));
        // The update changes only status; device keeps its inserted value.
        assertEquals("phone", column(c, "device"));
    }
}
