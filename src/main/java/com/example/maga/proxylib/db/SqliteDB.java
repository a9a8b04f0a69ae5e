package com.example.maga.proxylib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.example.maga.proxylib.utils.KeyValueStore;
import com.example.maga.proxylib.utils.Logger;
import com.example.maga.proxylib.utils.Md5Utils;
import com.example.maga.proxylib.utils.StringUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.Assert;

public class SqliteDB implements SqlDatabase {
	private String TAG = SqliteDB.class.getName();
	private Context context; 
	private SQLiteDatabase mSysDB = null;
	private static final Pattern CREATE_TABLE_PATTERN = Pattern.compile("^[\\s]*CREATE[\\s]+TABLE[\\s]*", Pattern.CASE_INSENSITIVE);
	
	public void closeDB() {
		if (mSysDB != null) {
			mSysDB.close();
			mSysDB = null;
		}
	}
	
	/**
	 * Runs every statement in each array of the list; a failed CREATE TABLE trips an assertion,
	 * any other failure is only logged.
	 */
	private boolean createTables(List/*String[]*/ createTableSqlList, boolean checkMD5){
		boolean bRet = true;
		String sqlmd5 = "";
		String md5 = "";
		
		// The digest covers the hash codes of all statements, so any change to one statement
		// forces every statement to run again on the next open.
		if(checkMD5) {
    		sqlmd5 = mSysDB.getPath() + ".ini";
    		StringBuilder sqlStr = new StringBuilder();
    		for (String []sql: (List<String[]>) createTableSqlList) {
    			for (String s:sql) {
    				sqlStr.append(s.hashCode());
    			}
    		}
    		md5 = Md5Utils.getMd5(sqlStr.toString().getBytes());
    		String tmpmd5 = KeyValueStore.getValue(sqlmd5, "createmd5");
    		// tables were already created from the same statements
    		if(!TextUtils.isEmpty(tmpmd5) && md5.equals(tmpmd5)) {
				return bRet;
    		}
    	}
		mSysDB.execSQL("pragma auto_vacuum = 0 ");
		Cursor pragmaCursor = mSysDB.rawQuery("pragma journal_mode=\"WAL\"", null);
		pragmaCursor.close();
		for(String []sqlArray:(List<String[]>)createTableSqlList){
			for (String sql:sqlArray){
			try {
				mSysDB.execSQL(sql);
			}catch(Exception e){
					Matcher matcher = CREATE_TABLE_PATTERN.matcher(sql);
					if(matcher != null && matcher.lookingAt()) {
						Assert.assertTrue("CreateTable failed:["+sql+"]["+e.getMessage()+"]", false);
					} else {
						Logger.logException(TAG, new Exception("CreateTable failed:["+sql+"]["+e.getMessage()+"]"));
					}
				}
			}
		}
		
        // The digest is stored even when a non-CREATE TABLE statement failed and was only logged.
        if(checkMD5) {
			KeyValueStore.putValue(sqlmd5, "createmd5", md5);
		}

		return bRet;
	}
	
	@Override
	public int delete(String table, String whereClause, String[] whereArgs) {
        // Returns -2 when the database is not open, and -1 when the delete throws.
        int result = -1;
		if (!isOpen()) {
			return -2;
		}
		try {
			result = mSysDB.delete(table, whereClause, whereArgs);
		} catch(Exception e) {}
		
		return result;
	}
	
	/**
	 * Returns false both when the database is closed and when the statement throws; an empty
	 * statement trips the assertion first.
	 */
	public boolean execSQL(String sql){
		boolean bret = false;
		Assert.assertTrue("sql is null ", !StringUtils.isEmpty(sql));
		if(!isOpen()){
			return bret;
		}
		try{
			mSysDB.execSQL(sql);
			bret = true;
		}catch(Exception e){
			bret = false;
		}
		return bret;
	}
	
	/**
	 * A non-empty path opens or creates that file and builds its tables; a null or empty path
	 * gives an in-memory database with no tables built.
	 */
	public boolean initDB(Context context, List sqlStrings, String dbFile) {
		boolean ret = false;
		this.context = context;
		// Any database opened before is closed first, so one instance holds one connection.
		if(mSysDB != null){
			mSysDB.close();
			mSysDB = null;
	    }
		
		if(dbFile!=null && dbFile.length()!=0) 
		{
			try
			{
				mSysDB = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			if(mSysDB == null){
				return ret;
			}
	
			ret = createTables(sqlStrings, true);
			if(!ret){
				return ret;
			}
			if (mSysDB != null) {
				ret = true;
			}
		} else {
			mSysDB = SQLiteDatabase.create(null);
			if (mSysDB != null) {
				ret = true;
			}
		}
		return ret;
	}
	
	@Override
	public long insert(String table, String nullColumnHack, ContentValues values) {

		// Returns -2 when the database is not open, and -1 when the insert throws.
		long result = -1;
		if (!isOpen()) {
			return -2;
		}
		try {
			result = mSysDB.insert(table, nullColumnHack, values);
		} catch (Exception e) {
		}

		return result;
	}
	
	public boolean isOpen() {
		return mSysDB!=null && mSysDB.isOpen();
	}
	
	@Override
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
        // Never returns null: a closed database or a failed query gives the shared empty cursor.
        Cursor result = null;
		if (!isOpen()) {
			return EmptyCursorHolder.getEmptyCursor();
		}
		try {
			result = mSysDB.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		} catch (Exception e) {
			result = EmptyCursorHolder.getEmptyCursor();
		}
		
		return result;
	}

	@Override
	public Cursor rawQuery(String sql, String[] selectionArgs) {
        // Never returns null: a closed database or a failed query gives the shared empty cursor.
        Cursor result = null;
		Assert.assertTrue("sql is null ", !StringUtils.isEmpty(sql));
		if (!isOpen()) {
			return EmptyCursorHolder.getEmptyCursor();
		}
		try {
			result = mSysDB.rawQuery(sql, selectionArgs);
		} catch(Exception e) {
			result = EmptyCursorHolder.getEmptyCursor();
		}

		return result;
	}
	
	public long replace(String table, String nullColumnHack, ContentValues values) {
        // Returns -2 when the database is not open, and -1 when the replace throws.
        long result = -1;
		if (!isOpen()) {
			return -2;
		}
		try {
			result = mSysDB.replace(table, nullColumnHack, values);
		} catch(Exception e) {
		}
		
		return result;
	}

    @Override
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // Returns -2 when the database is not open, and -1 when the update throws.
        int result = -1;
		if (!isOpen()) {
			return -2;
		}
		try {
			result = mSysDB.update(table, values, whereClause, whereArgs);
		} catch(Exception e) {
		}

		return result;
	}
}
