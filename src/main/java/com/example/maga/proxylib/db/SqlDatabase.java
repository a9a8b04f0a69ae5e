package com.example.maga.proxylib.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Int and long results come from the implementation; SqliteDB returns -2 when closed and -1 on
 * error.
 */
public interface SqlDatabase {
	int update(String table, ContentValues values, String whereClause, String[] whereArgs);

	Cursor rawQuery(String sql, String[] selectionArgs);

	Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
				 String having, String orderBy);

	int delete(String table, String whereClause, String[] whereArgs);

	long insert(String table, String nullColumnHack, ContentValues values);
}
