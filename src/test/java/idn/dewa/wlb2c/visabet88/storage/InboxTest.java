/*
 * Exercises the per-user inbox through VB88DB: each test creates alice's inbox first, then
 * inserts, counts, pages and marks messages read for a user name. Rows come back as string arrays
 * whose first six fields are id, title, content, the flag given at insert, uri and a read flag.
 * Ids are supplied by the caller, and a repeated message id is rejected.
 */
package idn.dewa.wlb2c.visabet88.storage;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1 to J4: the per-user inbox in VB88DB-1.db. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private VB88DB db;

    @Before
    public void setUp() {
        db = new VB88DB(ctx);
        // Inserts and queries below expect this inbox to exist, so it is created before every
        // test.
        db.CreateNotifDb(ctx, "alice");
    }

    private void insert(String user, int... ids) throws Exception {
        for (int id : ids) {
            // Each id n yields title n, content n, flag 1, uri n and message id msg n.
            db.InsertNotif(ctx, user, id, "title" + id, "content" + id, "1", "uri" + id, "msg" + id);
        }
    }

    @Test
    public void storesNotificationsAndRefusesRepeatedMessageId() throws Exception {
        // An empty inbox reports 0; after ids 1 and 2 it reports the highest, 2.
        assertEquals(0, db.getlastidnotif(ctx, "alice"));
        insert("alice", 1, 2);
        assertEquals(2, db.getlastidnotif(ctx, "alice"));
        try {
            // The new id 3 reuses message id msg1, which must raise a constraint error.
            db.InsertNotif(ctx, "alice", 3, "t", "c", "0", "", "msg1");
            fail("repeated messageID stored");
        } catch (SQLiteConstraintException expected) {
        }
        // Still two rows, so the refused insert left nothing behind.
        assertEquals(2, db.CountAllNotif(ctx, "alice"));
    }

    @Test
    public void badgesCountUnreadAndAll() throws Exception {
        assertTrue(db.isNotifEmpty(ctx, "alice"));
        insert("alice", 1, 2, 3);
        // Marking id 2 read leaves ids 1 and 3 unread: 2 unread, 3 in all.
        db.readednotif(ctx, "alice", 2);
        assertEquals(2, db.CountNotif(ctx, "alice"));
        assertEquals(3, db.CountAllNotif(ctx, "alice"));
        assertFalse(db.isNotifEmpty(ctx, "alice"));
    }

    @Test
    public void pagesNewestFirst() throws Exception {
        insert("alice", 1, 2, 3);
        List<String[]> first = db.readNotif(ctx, "alice", 2);
        assertEquals(2, first.size());
        // Only the first six fields are compared; the newest id, 3, comes first with read flag 0.
        assertArrayEquals(new String[]{"3", "title3", "content3", "1", "uri3", "0"},
                Arrays.copyOf(first.get(0), 6));
        assertEquals("2", first.get(1)[0]);
        // With three rows and the first two already shown, this call returns only id 1.
        List<String[]> next = db.nextNotif(ctx, "alice", 2, 2);
        assertEquals(1, next.size());
        assertEquals("1", next.get(0)[0]);
    }

    @Test
    public void loadsOneAndMarksItRead() throws Exception {
        insert("alice", 1, 2);
        // loadnotif returns title, content, flag and uri without the id or read flag.
        assertArrayEquals(new String[]{"title2", "content2", "1", "uri2"}, db.loadnotif(ctx, "alice", 2));
        db.readednotif(ctx, "alice", 2);
        List<String[]> page = db.readNotif(ctx, "alice", 2);
        // Id 2 is newest, so it is at index 0 and now shows read flag 1; id 1 stays 0.
        assertEquals("1", page.get(0)[5]);
        assertEquals("0", page.get(1)[5]);
    }

    @Test
    public void inboxesAreKeptApart() throws Exception {
        // A user name containing a backtick gets an inbox of its own.
        db.CreateNotifDb(ctx, "a`b");
        insert("alice", 1, 2);
        insert("a`b", 7);
        assertEquals(1, db.CountAllNotif(ctx, "a`b"));
        // Each inbox sees only its own rows: one for a`b, two for alice.
        assertEquals("7", db.readNotif(ctx, "a`b", 10).get(0)[0]);
        assertEquals(2, db.readNotif(ctx, "alice", 10).size());
    }
}
