/*
 * Keeps two separate SQLite stores. The first is a set of per-user notification tables inside
 * VB88DB-1.db, which each per-user method opens with Context.openOrCreateDatabase and closes
 * before it returns. The second is notification.db, run by SimpleSQLiteOpenHelper, with
 * notification, count, user and fingerprint tables. CreateNotifDb must create a user's table
 * before any count, insert or read on it. The helper queries that filter on the static userid need
 * getUser(String) to run first, and callers own and must close any Cursor these methods return.
 */
package idn.dewa.wlb2c.visabet88.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class VB88DB {
	/**
	 * Per-user database handle; each per-user method assigns it anew and closes it at the end.
	 */
	private SQLiteDatabase db;
    private SQLiteOpenHelper _openHelper;
    public static final String DATABASE_NAME = "VB88DB-1.db";
    public static final int DATABASE_VERSION = 0;
    /**
     * Set by openDatabase() and by the helper's onCreate; close() acts on it, so it must be set
     * before close() is called.
     */
    SQLiteDatabase dbase ;
    /**
     * Lowercased user name shared by every instance; getData, getCount and getUser() filter on it.
     */
    static String userid;

    public VB88DB(Context ctx) {
        _openHelper = new SimpleSQLiteOpenHelper(ctx);
    }

    public void openDatabase() {
        dbase = _openHelper.getWritableDatabase();
    }
    public void close() {
        dbase.close();
    }

    /**
     * Creates the user's table only if it is absent, so repeat calls keep existing rows. id is the
     * primary key and messageID is unique, so InsertNotif fails if either value repeats.
     */
    public void CreateNotifDb(Context ctx, String username) {
    	db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    	db.execSQL("CREATE TABLE IF NOT EXISTS " + notifTable(username) + " (" +
                "`id` int(255), " +
                "`messageID` VARCHAR(255) not null unique ," +
                "`title` VARCHAR(255)," +
                "`content` longtext,"+
                "`isLink` int(2),"+
                "`LinkURI` longtext, "+
                "`is_read` int(2),"+
                "`date` TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,"+
                "PRIMARY KEY (`id`));");
        
        db.close();
	}

    public int CountNotif(Context ctx, String username) {
        int result;
    	db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    	// is_read is declared int, so the '0' literal takes integer affinity and matches the 0
    	// that InsertNotif stores.
    	Cursor cursor = db.rawQuery("SELECT count(*) FROM " + notifTable(username) + " WHERE `is_read` = '0'", null);
    	cursor.moveToFirst();
    	result = cursor.getInt(0);
    	cursor.close();
    	db.close();
    	return result;
	}
    public int CountAllNotif(Context ctx, String username) {
        int result;
    	db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    	// WHERE 1 holds for every row, so this counts the whole table, read or unread.
    	Cursor cursor = db.rawQuery("SELECT count(*) FROM " + notifTable(username) + " WHERE 1", null);
    	cursor.moveToFirst();
    	result = cursor.getInt(0);
    	cursor.close();
    	db.close();
    	return result;
	}

    public boolean isNotifEmpty(Context ctx, String username) {
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("SELECT count(*) FROM " + notifTable(username), null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        db.close();
        // count(*) cannot be negative, so this is true exactly when the table has no rows.
        if (count <= 0){
            return true;
        } else {
            return false;
        }
    }
    
    public int getlastidnotif(Context ctx, String username) {
    	db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    	// Counting first lets an empty table return 0 without reading an id.
    	Cursor countCursor = db.rawQuery("SELECT count(*) FROM " + notifTable(username), null);
    	countCursor.moveToFirst();
    	int count = countCursor.getInt(0);
    	countCursor.close();
        if (count > 0){
        	// Highest id in the table; for example, ids 3, 7 and 5 give 7.
        	Cursor c = db.rawQuery("SELECT `id` FROM " + notifTable(username) + " WHERE 1 ORDER BY `id` DESC LIMIT 1;", null);
            c.moveToFirst();
            if (c==null)
            {
            	db.close();
            	return 0;
            } else
            {
            	int id = c.getInt(0);
            	c.close();
            	db.close();
            	return id;
            }
        } else {
        	db.close();
        	return 0;
        }
		
	}
    
    /**
     * Every value is bound as text through String.valueOf, so a null title becomes the text "null"
     * rather than SQL NULL. is_read is fixed at '0', and date comes from the column default. A
     * repeated id or messageID makes execSQL throw, and the finally block still closes the
     * database.
     */
    public void InsertNotif(Context ctx, String username, int id, String title, String content, String isLink, String LinkURI, String messageID) throws Exception  {
    	db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    	
		try {
			db.execSQL("INSERT INTO " + notifTable(username) + " (`id`" +
					",`title`, `content`, `isLink`, `LinkURI`, `is_read`, `messageID`) VALUES (?,?,?,?,?,'0',?)",
					new Object[]{String.valueOf(id), String.valueOf(title), String.valueOf(content), String.valueOf(isLink), String.valueOf(LinkURI), String.valueOf(messageID)});  
		} finally {
			db.close();
		}
	}

	public List<String[]> readNotif(Context ctx, String username, int count) {
		db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		// Newest first by id: LIMIT 0,count takes the first count rows, so count 20 gives up to 20
		// rows. SQLite treats a negative count as no limit.
		Cursor c = db.rawQuery("SELECT * FROM " + notifTable(username) + " WHERE 1 ORDER BY `id` DESC LIMIT 0,"+ count +";", null);
		c.moveToFirst();
		
        List<String[]> part = new ArrayList<String[]>();
		
		// Column indexes follow the CREATE TABLE order, so index 1 (messageID) is skipped. Each
		// array holds id, title, content, isLink, LinkURI, is_read and date as text. On an empty
		// result the loop does not run and the list stays empty.
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			
			final int idr = c.getInt(0);
			final String titler = c.getString(2);
			final String contentr = c.getString(3);
			final int isLinkr = c.getInt(4);
			final String LinkURIr = c.getString(5);
			final int is_readr = c.getInt(6);
			final String date_r = c.getString(7);
			String[] row = {Integer.toString(idr), titler, contentr, Integer.toString(isLinkr), LinkURIr, Integer.toString(is_readr), date_r};
    		part.add(row);
		}
		c.close();
		db.close();
		return part;
	}
    
	public List<String[]> nextNotif(Context ctx, String username, int count, int offset) {
    	db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		Log.d("MIME", "SELECT * FROM " + notifTable(username) + " WHERE 1 ORDER BY `id` DESC LIMIT "+ offset +","+ count +";");
    	// Same paging as readNotif, but it skips offset rows first: offset 20 with count 10
    	// returns the 21st to 30th newest by id.
    	Cursor c = db.rawQuery("SELECT * FROM " + notifTable(username) + " WHERE 1 ORDER BY `id` DESC LIMIT "+ offset +","+ count +";", null);
		c.moveToFirst();
        List<String[]> part = new ArrayList<String[]>();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			final int idr = c.getInt(0);
			final String titler = c.getString(2);
			final String contentr = c.getString(3);
			final int isLinkr = c.getInt(4);
			final String LinkURIr = c.getString(5);
			final int is_readr = c.getInt(6);
			final String date_r = c.getString(7);
			String[] row = {Integer.toString(idr), titler, contentr, Integer.toString(isLinkr), LinkURIr, Integer.toString(is_readr), date_r};
			part.add(row);
		}
		c.close();
		db.close();
		return part;
	}
	
	public String[] loadnotif(Context ctx, String username, int thisid) {
		db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		// thisid is an int, so concatenating it adds only digits to the SQL.
		String query = "SELECT `title`,`content`,`isLink`,`LinkURI` FROM " + notifTable(username) + " WHERE `id` = "+ thisid;
		Cursor c = db.rawQuery(query, null);
    	c.moveToFirst();
    	
    	// If no row has this id, the cursor is not on a row and getString throws; the finally
    	// block still closes the cursor and the database.
    	try {
    		String[] ret = { c.getString(0), c.getString(1), c.getString(2), c.getString(3) };
    		return ret;
    	} finally {
    		c.close();
    		db.close();
    	}
	}
	
	public void readednotif(Context ctx, String username, int thisid ) {
		db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		
	    // Marks one row as read; an id with no matching row changes nothing.
	    String query = "UPDATE " + notifTable(username) + " SET `is_read` = '1' WHERE `id` = "+ thisid;
        db.execSQL(query);
        db.close();
	}
	
	

    /**
     * Returns rows aimed at the current userid plus broadcasts with an empty target. date is a
     * text column, so rows are ordered by its string value. The database stays open for the
     * returned cursor.
     */
    public Cursor getData() {
    	SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) {
        	return null;
        }
        String query = "SELECT * FROM notification WHERE target = ? OR target = '' ORDER BY date DESC";
        Log.e("userrrr", userid);
        Cursor cursor = db.rawQuery(query, new String[]{userid});
        return cursor;
    }

    public Cursor getCount() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }

        String query = "SELECT * FROM count WHERE user = ?";
        // String.valueOf turns an unset userid into the text "null", which is then matched as a
        // user name.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(userid)});
        return cursor;
    }

    public Cursor getCountNull() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }

        // Count rows that were saved with an empty user.
        String query = "SELECT * FROM count WHERE user = ''";
        Cursor cursor = db.rawQuery(query, null);
        return cursor;
    }

    public Cursor getUser() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }

        String query = "SELECT * FROM user WHERE username = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(userid)});
        return cursor;
    }

    public Cursor getAllUser() {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }

        String query = "SELECT * FROM user";
        Cursor cursor = db.rawQuery(query, null);
        return cursor;
    }

    /**
     * Maps one notification row to the keys id, title, message (from body), imageurl (from imgntf)
     * and date. If no row matches, the returned ContentValues is empty.
     */
    public ContentValues get(long id) {
		SQLiteDatabase db = _openHelper.getReadableDatabase();
		if (db == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		String[] selectionArgs = { String.valueOf(id) };
		Cursor cursor = 
				db.rawQuery(
						"select _id, title, body, imgntf, date " +
						"from notification where _id = ?", 
						selectionArgs);
		if (cursor.moveToNext()) {
			values.put("id", cursor.getLong(0));
			values.put("title", cursor.getString(1));
			values.put("message", cursor.getString(2));
			values.put("imageurl", cursor.getString(3));
			values.put("date", cursor.getString(4));
		}
		cursor.close();
		db.close();
		return values;
    }

    public Cursor getUserFingerPrint(String username) {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }

        String query = "SELECT * FROM fingerprint WHERE username=?";
        // insertFingerprint stores names lowercased, so the lookup lowercases too and matches
        // whatever case is passed in.
        Cursor cursor = db.rawQuery(query, new String[]{username.toLowerCase()});
        return cursor;
    }

    public long insertFingerprint(String username, String password, String status, String device){
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("username", username.toLowerCase());
        values.put("password", password);
        values.put("status", status);
        values.put("device", device);

        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        long id = db.insert("fingerprint", null, values);

        db.close();
        return id;
    }

    public long updateFingerprint(int _id, String username, String status) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        Log.e("status", status);
        values.put("status", status);
        // Changes only status, and only on the row whose _id and lowercased username both match.
        // Returns the number of rows updated, 0 if none match.
        long rows = db.update("fingerprint", values, "_id=" + _id + " AND username=?", new String[]{username.toLowerCase()});
        db.close();
        return rows;
    }

    /**
     * Fills one notification row: the id argument goes to messageId and message goes to body,
     * while _id comes from autoincrement. Returns the new row id, or -1 if the insert fails.
     */
    public long insertData(String id, String target, String title, String message, String webbody, String isLink, String LinkURI, String type, String imgntf, String NotifMessage, String isRead, String date) {
		SQLiteDatabase db = _openHelper.getWritableDatabase();
		if (db == null) {
			return 0;
		}
        ContentValues values = new ContentValues();
        values.put("messageId", id);
        values.put("target", target);
        values.put("title", title);
        values.put("body", message);
        values.put("webbody", webbody);
        values.put("isLink", isLink);
        values.put("LinkURI", LinkURI);
        values.put("type", type);
        values.put("imgNtf", imgntf);
        values.put("NotifMessage", NotifMessage);
        values.put("isRead", isRead);
        values.put("date", date);
        long id1 = db.insert("notification", null, values);
        db.close();
        return id1;
    }

    public long insertCount(Integer Count,String user_a) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("count", Count);
        values.put("user", user_a.toLowerCase());


        // Returns the autoincrement row id, which getCount callers can pass to updateCount.
        long id = db.insert("count", null, values);
        db.close();
        return id;
    }

    public long insertUser(String user) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("username", user.toLowerCase());
        long id = db.insert("user", null, values);
        Log.e("userid", String.valueOf(id));
        db.close();
        return id;
    }

    /**
     * Rewrites count and user on the row matching both _id and the lowercased user. _id is set to
     * its own value, so the row keeps its key.
     */
    public long updateCount(long id, long Count, String user_a) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        }
        ContentValues values = new ContentValues();


        values.put("_id", id);
        values.put("count", Count);
        values.put("user", user_a.toLowerCase());
            long rows = db.update("count", values, "_id=" + id + " AND user=?", new String[]{user_a.toLowerCase()});
            db.close();
            return rows;

    }

    public Cursor loadnotification(long id) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return null;
        }
        // id is a long, so the quoted value compares against the integer _id through column
        // affinity.
        String query = "SELECT * FROM notification WHERE _id = '" + id +"'";
        Cursor cursor = db.rawQuery(query, null);
        return cursor;
    }


    public long readnotification(long id, String isread) {
		SQLiteDatabase db = _openHelper.getWritableDatabase();
		if (db == null) {
			return 0;
		}
        ContentValues values = new ContentValues();
        values.put("isRead", isread);
		String where = "_id = ?";
		String[] whereArgs = { String.valueOf(id) };
		long rows = db.update("notification", values, where, whereArgs);
		db.close();
		return rows;
    }

    public long readallnotification(String isread) {
		SQLiteDatabase db = _openHelper.getWritableDatabase();
		if (db == null) {
			return 0;
		}
        ContentValues values = new ContentValues();
        values.put("isRead", isread);
		// A null where clause updates every notification row, whatever its target.
		long rows = db.update("notification", values, null, null);
		db.close();
		return rows;
    }
    
    public void delete(long id) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
        	return;
        }
        db.delete("notification",
		        "_id = ?",
		        new String[] {String.valueOf(id)});
        db.close();
    }

    public void deleteAll() {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null) {
            return;
        }
        // A null where clause empties the table; AUTOINCREMENT keeps old _id values from being
        // reused.
        db.delete("notification",null,null);
        db.close();
    }

    /**
     * Despite its name, this only sets the shared userid, lowercased; a null argument throws
     * NullPointerException.
     */
    public static void getUser(String user) {
        userid = user.toLowerCase();
    }

    /**
     * Quotes the per-user table name. Backticks in the name are doubled so they stay inside the
     * identifier: a`b gives `notif_a``b`, and a null username gives `notif_null`.
     */
    private static String notifTable(String username) {
        return "`notif_" + String.valueOf(username).replace("`", "``") + "`";
    }

    /**
     * A non-static inner class, so onCreate can assign the enclosing instance's dbase.
     */
    class SimpleSQLiteOpenHelper extends SQLiteOpenHelper {
	    SimpleSQLiteOpenHelper(Context context) {
	        super(context, "notification.db", null, 1);
	    }
	
	    @Override
	    public void onCreate(SQLiteDatabase _db) {
	        // Runs only when notification.db does not yet exist and creates all four tables at
	        // version 1. onUpgrade is empty, so raising the version would leave existing tables
	        // unchanged.
	        _db.execSQL(
	        		"create table notification (_id integer primary key autoincrement, "+
	            	"messageId text, target text, title text, body text, webbody text, isLink text, LinkURI text, type text, imgntf text, NotifMessage text, isRead text, date text)");
            _db.execSQL(
                    "create table count (_id integer primary key autoincrement, "+
                            "count integer, user text)");
            _db.execSQL(
                    "create table user (_id integer primary key autoincrement, "+
                            "username text)");
            _db.execSQL(
                    "create table fingerprint (_id integer primary key autoincrement, "+
                            "username text, password text, status text, device text)");
	        dbase=_db;
	    }
	
	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion,
	            int newVersion) {
	    }
	}

    
}
