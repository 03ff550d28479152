/*
 * Wraps one SQLite database holding three tables behind insert, update, delete and query methods
 * for each: FriendInfo stores user ids, PlusInfo stores user ids with a state value, and EventInfo
 * stores numbered event texts. open must run first, because it builds the DatabaseHelper (which
 * creates or upgrades the schema) and stores the writable handle that every other method uses.
 * Each query method saves its cursor in one shared field as well as returning it. close shuts the
 * helper, the database and that last cursor.
 */
package game.livezen.awkakao.etc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SqliteManager
{
	public static final String KEY_ROWID = "_id";

	private static final String Key_User = "UserID";
	public static final String DATABASE_NAME = "Astrowings";
	public static final String DATABASE_TABLE = "FriendInfo";
	public static final String DATABASE_TABLE_PLUS = "PlusInfo";
	public static final String DATABASE_TABLE_EVENT = "EventInfo";
	private static final int DATABASE_VERSION = 7;
	private static final String DATABASE_CREATE = "CREATE TABLE " + DATABASE_TABLE + " " + "("
			+ KEY_ROWID + " integer primary key autoincrement not null, " + Key_User + " text"
			+ ");";
	private final Context mCtx;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * Creates all three tables on first open. When DATABASE_VERSION exceeds the stored version,
	 * onUpgrade drops every table and recreates it, so raising the version erases all saved rows.
	 * SQLiteOpenHelper's default onDowngrade throws, so lowering the version makes open fail.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(DATABASE_CREATE);
			db.execSQL(DATABASE_CREATE_Plus);
			db.execSQL(DATABASE_CREATE_Event);
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			Log.w(CLASS_NAME, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PLUS);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_EVENT);
			onCreate(db);
		}
	}

	public SqliteManager(Context ctx)
	{
		this.mCtx = ctx;
	}

	/**
	 * Must be called before any data method; until then mDb is null and those methods throw
	 * NullPointerException. It returns this so the call can be chained onto the constructor.
	 */
	public SqliteManager open() throws SQLException
	{
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Each fetch overwrites mCursor, so only the cursor from the latest fetch is closed here;
	 * cursors returned by earlier calls stay open unless the caller closes them.
	 */
	public void close()
	{
		if (mDbHelper != null)
		{
			mDbHelper.close();
		}
		if (mDb != null)
		{
			mDb.close();
		}
		if (mCursor != null)
		{
			mCursor.close();
		}
	}

	/**
	 * Returns the new _id, or -1 if SQLite rejects the insert.
	 */
	public long insertRow(String _userID)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(Key_User, _userID);
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}
	
	/**
	 * Errors are swallowed, so a failed delete gives no sign. Because _id is AUTOINCREMENT, later
	 * inserts do not reuse ids from the emptied table.
	 */
	public void deleteTable()
	{
		try
		{
			mDb.execSQL("DELETE FROM " + DATABASE_TABLE);
		}catch(Exception e)
		{
			
		}
	}

	public boolean deleteRow(long rowId)
	{
		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}
	private Cursor mCursor;

	/**
	 * The cursor is moved to its first row before it is returned; when no row has that id the move
	 * fails and the cursor is empty, so check getCount before reading.
	 */
	public Cursor fetchBook(long rowID) throws SQLException
	{
		mCursor = mDb.query(true, DATABASE_TABLE, new String[]
		{ KEY_ROWID, Key_User }, KEY_ROWID + "=" + rowID, null, null, null, null, null);
		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Newest rows come first (highest _id), and the cursor starts before the first row, so the
	 * caller must move it before reading.
	 */
	public Cursor fetchAllRow()
	{
		mCursor = mDb.query(DATABASE_TABLE, new String[]
		{ KEY_ROWID, Key_User }, null, null, null, null, KEY_ROWID + " DESC");
		return mCursor;
	}
	public Cursor fetchRow()
	{
		mCursor = mDb.rawQuery("Select * from " + DATABASE_TABLE, null);
		return mCursor;
	}
	public boolean updateRow(long rowId, String _userID)
	{
		ContentValues args = new ContentValues();
		args.put(Key_User, _userID);
		return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	
	private static final String CLASS_NAME = "SqlManager.class";
	private static final String Key_State= "State";
	private static final String DATABASE_CREATE_Plus = "CREATE TABLE " + DATABASE_TABLE_PLUS + " "
			+ "(" + KEY_ROWID + " integer primary key autoincrement not null, " + Key_User
			+ " text, " + Key_State + " text" + ");";
	/**
	 * Android stores the Boolean as 1 or 0, and because State is declared text, SQLite keeps it as
	 * the text "1" or "0".
	 */
	public long InsertRow_Plus(String _userID,boolean _state)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(Key_User, _userID);
		initialValues.put(Key_State,_state);
		return mDb.insert(DATABASE_TABLE_PLUS, null, initialValues);
	}
	
	public void DeleteTable_Plus()
	{
		try
		{
			mDb.execSQL("DELETE FROM " + DATABASE_TABLE_PLUS);
		}catch(Exception e)
		{
			
		}
	}

	public boolean DeleteRow_Plus(long rowId)
	{
		return mDb.delete(DATABASE_TABLE_PLUS, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public Cursor FetchBook_Plus(long rowID) throws SQLException
	{
		mCursor = mDb.query(true, DATABASE_TABLE_PLUS, new String[]
		{ KEY_ROWID, Key_User ,Key_State}, KEY_ROWID + "=" + rowID, null, null, null, null, null);
		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor FetchAllRow_Plus()
	{
		mCursor = mDb.query(DATABASE_TABLE_PLUS, new String[]
		{ KEY_ROWID, Key_User ,Key_State}, null, null, null, null, KEY_ROWID + " DESC");
		return mCursor;
	}
	public Cursor FetchRow_Plus(String msg)
	{
		 // Substring match: msg is bound as an argument and wrapped in % wildcards, so "12"
		 // matches both "112" and "1234", and any % or _ inside msg also acts as a wildcard. The
		 // column name UserID is written out here rather than taken from Key_User, so renaming
		 // that key means editing this query too.
		 mCursor = mDb.rawQuery("Select * from " + DATABASE_TABLE_PLUS + " WHERE UserID LIKE ?",
				new String[] { "%" + msg + "%" });
		return mCursor;
	}
	public boolean UpdateRow_Plus(long rowId, boolean _state)
	{
		ContentValues args = new ContentValues();
		args.put(Key_State, _state);
		return mDb.update(DATABASE_TABLE_PLUS, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	/*
	 * 이벤트 테이블 생성
	 * */
	private static final String Key_EventNumber= "event_number";
	private static final String Key_EventContents= "event_contents";
	private static final String DATABASE_CREATE_Event = "CREATE TABLE " + DATABASE_TABLE_EVENT + " "
			+ "(" + KEY_ROWID + " integer primary key autoincrement not null, " +Key_EventNumber
			+ " integer,"+Key_EventContents
			+ " text" + ");";
	/*
	 * 이벤트 테이블 insert
	 * */
	public long InsertRow_Event(int _num,String contents)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(Key_EventNumber, _num);
		initialValues.put(Key_EventContents, contents);
		return mDb.insert(DATABASE_TABLE_EVENT, null, initialValues);
	}
	/*
	 * 이벤트 테이블 delete
	 * */
	public void DeleteTable_Event()
	{
		try
		{
			mDb.execSQL("DELETE FROM " + DATABASE_TABLE_EVENT);
		}catch(Exception e)
		{
			
		}
	}

	public boolean DeleteRow_Event(long rowId)
	{
		return mDb.delete(DATABASE_TABLE_EVENT, KEY_ROWID + "=" + rowId, null) > 0;
	}
	/*
	 * 이벤트 테이블 받아오기
	 * */
	public Cursor FetchBook_Event(long rowID) throws SQLException
	{
		mCursor = mDb.query(true, DATABASE_TABLE_EVENT, new String[]
		{ KEY_ROWID, Key_EventNumber ,Key_EventContents}, KEY_ROWID + "=" + rowID, null, null, null, null, null);
		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor FetchAllRow_Event()
	{
		mCursor = mDb.query(DATABASE_TABLE_EVENT, new String[]
		{ KEY_ROWID, Key_EventNumber ,Key_EventContents}, null, null, null, null, KEY_ROWID + " DESC");
		return mCursor;
	}
	/**
	 * Exact match on event_number; that column is not unique, so several rows come back if
	 * InsertRow_Event was called more than once with the same number.
	 */
	public Cursor FetchRow_Event(int num)
	{
		 mCursor = mDb.rawQuery("Select * from " + DATABASE_TABLE_EVENT + " WHERE "+Key_EventNumber +" ="+num, null);
		return mCursor;
	}
	public boolean UpdateRow_Event(long rowId,int _num,String contents)
	{
		ContentValues args = new ContentValues();
		args.put(Key_EventNumber, _num);
		args.put(Key_EventContents, contents);
		return mDb.update(DATABASE_TABLE_EVENT, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	/**
	 * Same substring search as FetchRow_Plus but on FriendInfo, with the same hard-coded UserID
	 * column name.
	 */
	public Cursor FetchRow(String msg)
	{
		 mCursor = mDb.rawQuery("SELECT * from "+ DATABASE_TABLE + " WHERE UserID LIKE ?", new String[] { "%" + msg + "%" });
		return mCursor;
	}
}
