/*
 * Robolectric tests of SqliteManager's three tables (friends, the _Plus table with a State flag,
 * and events), each opened before a test and closed after it. For each table they insert rows and
 * check newest-first listing, lookup by row id, substring or number search, update and delete. The
 * last test lowers the stored schema version by hand and checks that reopening drops every row and
 * leaves the tables usable.
 */
package game.livezen.awkakao.etc;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.robolectric.RuntimeEnvironment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SqliteManagerTest {
    private SqliteManager db;

    @Before
    public void open() {
        // open returns the manager itself, which is why it can be chained here.
        db = new SqliteManager(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void close() {
        db.close();
    }

    private static String string(Cursor c, String column) {
        // Looks up by column name and throws if that column is missing.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    @Test
    public void friendRowsAreStoredFetchedSearchedAndDeleted() {
        long first = db.insertRow("kim1234");
        long second = db.insertRow("lee5678");
        Cursor all = db.fetchAllRow();
        assertEquals(2, all.getCount());
        all.moveToFirst();
        // lee5678 was inserted second but comes first, so fetchAllRow lists the newest row first.
        assertEquals("lee5678", string(all, "UserID"));
        assertEquals("kim1234", string(db.fetchBook(first), "UserID"));
        // An id that was never given yields an empty cursor, not null.
        assertEquals(0, db.fetchBook(99).getCount());

        // "m12" lies inside kim1234, so the search matches substrings.
        Cursor found = db.FetchRow("m12");
        assertEquals(1, found.getCount());
        found.moveToFirst();
        assertEquals(first, found.getLong(found.getColumnIndexOrThrow("_id")));

        assertTrue(db.updateRow(second, "park"));
        assertEquals("park", string(db.fetchBook(second), "UserID"));
        assertTrue(db.deleteRow(first));
        // A second delete of the same row reports false.
        assertFalse(db.deleteRow(first));
        db.deleteTable();
        assertEquals(0, db.fetchRow().getCount());
        // After deleteTable, the new row's id is still above the old ones rather than restarting
        // from 1.
        assertTrue(db.insertRow("choi") > second);
    }

    @Test
    public void plusRowsKeepTheirStateAndCanBeUpdated() {
        long first = db.InsertRow_Plus("kim1234", true);
        long second = db.InsertRow_Plus("lee5678", false);
        Cursor all = db.FetchAllRow_Plus();
        assertEquals(2, all.getCount());
        all.moveToFirst();
        assertEquals(second, all.getLong(0));
        // true is stored as "1" in the State column.
        assertEquals("1", string(db.FetchBook_Plus(first), "State"));

        Cursor found = db.FetchRow_Plus("567");
        assertEquals(1, found.getCount());
        found.moveToFirst();
        assertEquals("lee5678", string(found, "UserID"));

        assertTrue(db.UpdateRow_Plus(second, true));
        assertEquals("1", string(db.FetchBook_Plus(second), "State"));
        assertTrue(db.DeleteRow_Plus(first));
        db.DeleteTable_Plus();
        assertEquals(0, db.FetchAllRow_Plus().getCount());
    }

    @Test
    public void eventRowsAreFoundByNumberAndDeleted() {
        long first = db.InsertRow_Event(3, "double gold");
        db.InsertRow_Event(4, "free wing");
        Cursor all = db.FetchAllRow_Event();
        assertEquals(2, all.getCount());
        all.moveToFirst();
        // Newest first here as well.
        assertEquals("free wing", string(all, "event_contents"));
        assertEquals("double gold", string(db.FetchBook_Event(first), "event_contents"));

        Cursor found = db.FetchRow_Event(4);
        assertEquals(1, found.getCount());
        assertTrue(db.DeleteRow_Event(first));
        db.DeleteTable_Event();
        assertEquals(0, db.FetchAllRow_Event().getCount());

        long row = db.InsertRow_Event(5, "ruby sale");
        // The update replaces both the event number and the contents, so the search by the new
        // number 6 finds the row.
        assertTrue(db.UpdateRow_Event(row, 6, "wing sale"));
        assertEquals("wing sale", string(db.FetchBook_Event(row), "event_contents"));
        assertEquals(1, db.FetchRow_Event(6).getCount());
    }

    @Test
    public void upgradeFromAnOlderVersionDropsTheRows() {
        db.insertRow("kim");
        db.InsertRow_Plus("kim", true);
        db.InsertRow_Event(1, "e");
        db.close();
        String path = RuntimeEnvironment.getApplication().getDatabasePath(SqliteManager.DATABASE_NAME).getPath();
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        // Writing user_version 6 straight into the file makes the next open see an older version
        // than SqliteManager expects, so it runs its upgrade.
        raw.setVersion(6);
        raw.close();

        // Reopens through the same instance; the upgrade must empty all three tables and still
        // accept inserts.
        db.open();
        assertEquals(0, db.fetchAllRow().getCount());
        assertEquals(0, db.FetchAllRow_Plus().getCount());
        assertEquals(0, db.FetchAllRow_Event().getCount());
        assertTrue(db.insertRow("lee") > 0);
    }
}
