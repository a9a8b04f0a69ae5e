package com.example.maga.proxylib;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import com.example.maga.proxylib.db.EmptyCursorHolder;
import com.example.maga.proxylib.db.SqliteDB;
import com.example.maga.proxylib.db.TimeLineStorage;
import com.example.maga.proxylib.model.TimeLineInfo;
import com.example.maga.proxylib.utils.KeyValueStore;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import junit.framework.AssertionFailedError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreTest {

    /**
     * KeyValueStore keeps the statement digest beside this file, under dbFile + ".ini".
     */
    private final String dbFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "t.db").getPath();

    private SqliteDB open(List sql) {
        SqliteDB db = new SqliteDB();
        assertTrue(db.initDB(RuntimeEnvironment.getApplication(), sql, dbFile));
        return db;
    }

    private TimeLineInfo story(String fbId) {
        TimeLineInfo info = new TimeLineInfo();
        info.setFb_id(fbId);
        info.setMd5("md5-" + fbId);
        info.setType(TimeLineInfo.TEXT);
        return info;
    }

    @Test
    public void closedAndFailingCallsAnswerCodesAndTheEmptyCursor() {
        // On an open store, failing writes answer -1 and failing reads answer the one shared empty
        // cursor.
        SqliteDB db = open(Collections.singletonList(TimeLineStorage.SQL_CREATE));
        ContentValues values = new ContentValues();
        values.put("nope", 1);
        assertEquals(-1, db.insert("TimeLineInfo", null, values));
        assertEquals(-1, db.update("TimeLineInfo", values, null, null));
        assertEquals(-1, db.replace("Missing", null, values));
        assertEquals(-1, db.delete("Missing", null, null));
        assertSame(EmptyCursorHolder.getEmptyCursor(), db.rawQuery("SELECT * FROM Missing", null));
        assertSame(EmptyCursorHolder.getEmptyCursor(), db.query("Missing", null, null, null, null, null, null));
        assertFalse(db.execSQL("DROP TABLE Missing"));

        db.closeDB();
        // Once closed, every write answers -2, which tells it apart from the -1 of a failed
        // statement.
        assertEquals(-2, db.insert("TimeLineInfo", null, values));
        assertEquals(-2, db.update("TimeLineInfo", values, null, null));
        assertEquals(-2, db.replace("TimeLineInfo", null, values));
        assertEquals(-2, db.delete("TimeLineInfo", null, null));
        assertFalse(db.execSQL("SELECT 1"));
        Cursor empty = db.rawQuery("SELECT * FROM TimeLineInfo", null);
        // Both read paths of a closed store hand out the same shared empty cursor.
        assertSame(empty, db.query("TimeLineInfo", null, null, null, null, null, null));
        // The shared cursor still answers count 0 and moveToFirst false after close(), so closing
        // it has no effect on later users.
        empty.close();
        assertEquals(0, empty.getCount());
        assertFalse(empty.moveToFirst());
        // a closed store reads as empty
        assertEquals(0, new TimeLineStorage(db).getTimeLineCount());
    }

    @Test
    public void tablesAreBuiltOncePerStatementSet() {
        List sql = Collections.singletonList(TimeLineStorage.SQL_CREATE);
        SqliteDB db = open(sql);
        // initDB stores a digest of the statement list; a later open with an equal list skips
        // every statement.
        assertNotNull(KeyValueStore.getValue(dbFile + ".ini", "createmd5"));
        assertTrue(db.execSQL("DROP TABLE TimeLineInfo"));
        // same statements: not run again, so the dropped table stays missing
        db = open(sql);
        // -1 shows the CREATE was skipped, because the digest matched.
        assertEquals(-1, db.insert("TimeLineInfo", null, story("1").convertToContentValues()));
        // another statement set runs every statement
        db = open(Arrays.asList(TimeLineStorage.SQL_CREATE, new String[] {"CREATE TABLE IF NOT EXISTS Extra ( id INTEGER )"}));
        assertTrue(db.insert("TimeLineInfo", null, story("1").convertToContentValues()) > 0);
        assertTrue(db.insert("Extra", "id", new ContentValues()) > 0);

        // a failed CREATE TABLE trips the assertion and keeps no digest: the next open runs it again
        List failing = Collections.singletonList(new String[] {"CREATE TABLE Bad ( id INTEGER, id INTEGER )"});
        // The second pass shows the failing set runs again rather than being skipped by a stored
        // digest.
        for (int i = 0; i < 2; i++) {
            try {
                open(failing);
                fail();
            } catch (AssertionFailedError expected) {
            }
        }
    }

    @Test
    public void timeLineStorageIdsAndQueries() {
        TimeLineStorage storage = new TimeLineStorage(open(Collections.singletonList(TimeLineStorage.SQL_CREATE)));
        TimeLineInfo a = story("a"), b = story("b"), c = story("c");
        // Inserts with true count ids up and inserts with false count down, so ordered by local id
        // the rows read c, a, b.
        storage.insert(a, true);
        storage.insert(b, true);
        storage.insert(c, false);
        assertEquals(a.getId() + 1, b.getId());
        assertEquals(b.getId() + 1, b.getLocal_Id());
        assertEquals(c.getId() - 1, c.getLocal_Id());
        assertTrue(c.getLocal_Id() < a.getLocal_Id());
        assertEquals(3, storage.getTimeLineCount());

        Cursor cursor = storage.getCursor(10, 0);
        StringBuilder order = new StringBuilder();
        while (cursor.moveToNext()) {
            order.append(cursor.getString(TimeLineInfo.INDEX_FBID));
        }
        cursor.close();
        assertEquals("cab", order.toString());
        // With three rows stored, (2, 1) yields two.
        cursor = storage.getCursor(2, 1);
        assertEquals(2, cursor.getCount());
        cursor.close();

        // a new storage goes on after the stored local ids
        storage = new TimeLineStorage(open(Collections.singletonList(TimeLineStorage.SQL_CREATE)));
        TimeLineInfo d = story("d"), e = story("e");
        storage.insert(d, true);
        storage.insert(e, false);
        // A new storage resumes from the stored extremes: d gets b's local id + 1 and e gets c's
        // local id − 1.
        assertEquals(b.getLocal_Id() + 1, d.getId());
        assertEquals(c.getLocal_Id() - 1, e.getId());

        // getByMD5 answers the row id, or -1 when no row matches.
        int rowId = (int) storage.getByMD5("md5-b");
        assertEquals("b", storage.getById(rowId).getFb_id());
        assertEquals(-1, storage.getByMD5("none"));
        // A miss in getByFBId answers an empty TimeLineInfo, not null.
        assertNull(storage.getByFBId("none").getFb_id());
        cursor = storage.getCursor(rowId, 0, 10, 0, true);
        assertEquals(2, cursor.getCount());
        cursor.close();
        cursor = storage.getCursor(rowId, rowId + 1, 10, 0, false);
        assertEquals(2, cursor.getCount());
        cursor.close();

        TimeLineInfo stored = storage.getByFBId("a");
        stored.setLikes(1);
        assertEquals(1, storage.update(stored));
        assertEquals(1, storage.getByFBId("a").getLikes());
        // A missing id answers -1, not 0.
        assertEquals(-1, storage.deleteById(-5));
        assertEquals(1, storage.deleteById(rowId));
        // 4 rows remain: a, c, d and e, since b was deleted above.
        assertEquals(4, storage.deleteAll());
        assertEquals(0, storage.getTimeLineCount());
    }
}
