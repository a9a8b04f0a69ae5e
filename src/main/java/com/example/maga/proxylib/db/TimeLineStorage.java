package com.example.maga.proxylib.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.example.maga.proxylib.model.TimeLineInfo;
import com.example.maga.proxylib.utils.Logger;

public class TimeLineStorage extends BaseStorage {
    private static final String TAG = TimeLineStorage.class.getName();
    private static final String SELECT_BEGIN = "SELECT id, local_id, uid, fb_id, client_id, card_id, avatar, nickname, content, img, img_size, video_link, url, type, likes, comment, publish_time, md5";
    public static final String[] SQL_CREATE = {
            "CREATE TABLE IF NOT EXISTS TimeLineInfo ( id INTEGER PRIMARY KEY, local_id INTEGER, uid TEXT, fb_id TEXT, client_id TEXT, card_id TEXT, avatar TEXT, nickname TEXT, content TEXT, img TEXT, img_size TEXT, video_link TEXT, url TEXT, type INT, likes INT, comment INT, publish_time TEXT, md5 TEXT )",
            "CREATE INDEX IF NOT EXISTS timeLineInfoMD5Index ON TimeLineInfo ( md5 )",
            "CREATE INDEX IF NOT EXISTS timeLineInfoIndex ON TimeLineInfo ( id )"};
    /**
     * Ids for new rows grow upward from here and ids for older rows grow downward, both starting
     * at 1000000 when the table is empty.
     */
    private static int mTimeLineNextID = 1000000;
    private static int mTimeLinePreID = 1000000;
    public TimeLineStorage(SqlDatabase sqlDatabase) {
        super(sqlDatabase);
        // Both cursors end on their last row: the ascending one on the largest local_id, the
        // descending one on the smallest.
        Cursor ascCursor = mSqliteDatabase.query("TimeLineInfo", null, null, null, null, null, "local_id ASC ");
        Cursor descCursor = mSqliteDatabase.query("TimeLineInfo", null, null, null, null, null, "local_id DESC ");
        if(ascCursor.getCount() > 0) {
            if(ascCursor.moveToLast()) {
                // If the largest local_id is 1000005, the next upward id is 1000006.
                mTimeLineNextID = ascCursor.getInt(TimeLineInfo.INDEX_LOCAL_ID) + 1;
            }
        }
        if(descCursor.getCount() > 0) {
            if(descCursor.moveToLast()) {
                mTimeLinePreID = descCursor.getInt(TimeLineInfo.INDEX_LOCAL_ID) - 1;
            }
        }
        ascCursor.close();
        descCursor.close();
    }
    
    public int deleteAll() {
        return mSqliteDatabase.delete("TimeLineInfo", null, null);
    }
    /**
     * Returns -1 when no row has this id, so nothing is deleted.
     */
    public int deleteById(int id){
        TimeLineInfo info = getById(id);
        if(info ==null || info.getId()!=id)
            return -1;
        else
            return mSqliteDatabase.delete("TimeLineInfo","id=?",new String[] {""+ id});
    }

    /**
     * Returns an unfilled TimeLineInfo when no row matches, never null; only the first match is
     * read.
     */
    public TimeLineInfo getByFBId(String fbid){
        TimeLineInfo info = new TimeLineInfo();
        Cursor cursor = mSqliteDatabase.query("TimeLineInfo",null,"fb_id=?", new String[]{""+fbid},null,null,null);
        if(cursor.getCount()!=0){
            cursor.moveToFirst();
            info.convertFrom(cursor);
        }
        cursor.close();
        return info;
    }

    public TimeLineInfo getById(int id) {
        TimeLineInfo info = new TimeLineInfo();
        Cursor cursor = mSqliteDatabase.query("TimeLineInfo",null,"id=?", new String[]{""+id},null,null,null);
        if(cursor.getCount()!=0) {
            cursor.moveToFirst();
            info.convertFrom(cursor);
        }
        cursor.close();
        return info;
    }

    /**
     * Returns the id of the first row with this md5, or -1 when there is none.
     */
    public long getByMD5(String md5){
        Cursor cursor = mSqliteDatabase.query("TimeLineInfo",null,"md5=?", new String[]{""+md5},null,null,null);
        long ret = -1;
        if(cursor.getCount()!=0) {
            cursor.moveToFirst();
            ret = cursor.getInt(TimeLineInfo.INDEX_ID);
        }
        cursor.close();
        return ret;
    }

    public Cursor getCursor(int limit, int start) {
        String sql = "SELECT * FROM TimeLineInfo ORDER BY local_id ASC LIMIT " + limit + " OFFSET "+ start;
        Logger.log(TAG, "getCursor from:"+start+" ["+sql+"]");
        return mSqliteDatabase.rawQuery(sql, null);
    }
    /**
     * With next set, max is ignored and rows have id at most min; otherwise rows have id from min
     * to max inclusive.
     */
    public Cursor getCursor(long min, long max, int limit, int offset, boolean next) {

        String sql = null;
        if(next){
            sql = "SELECT * FROM TimeLineInfo WHERE id <= " + min;
        }else{
            sql = "SELECT * FROM TimeLineInfo WHERE id >= " + min + " AND id <= " + max;
        }
        sql = sql + " ORDER BY id ASC LIMIT " + limit + " OFFSET "+ offset;
        Logger.log(TAG, "get cursor: "+sql);
        return mSqliteDatabase.rawQuery(sql, null);
    }

    public int getTimeLineCount() {
        Cursor cursor = mSqliteDatabase.rawQuery("SELECT COUNT(*) FROM TimeLineInfo WHERE id", null);
        int ret = 0;
        if(cursor.moveToLast()) {
            ret = cursor.getInt(0);
        }
        cursor.close();
        return ret;
    }

    public long insert(TimeLineInfo info,boolean next) {
        if(next){
            // Post-increment: with the counter at 1000006, id becomes 1000006 and local_id
            // 1000007.
            info.setId(mTimeLineNextID++);
            info.setLocal_Id(mTimeLineNextID);
        } else {
            // Post-decrement: with the counter at 999999, id becomes 999999 and local_id 999998.
            info.setId(mTimeLinePreID--);
            info.setLocal_Id(mTimeLinePreID);
        }
        ContentValues values = info.convertToContentValues();
        return mSqliteDatabase.insert("TimeLineInfo", "id", values);
    }

    /**
     * Rows are matched by fb_id, not by id.
     */
    public int update(TimeLineInfo info) {
        return update(info.getFb_id(), info);
    }

    public int update(String fb_id,TimeLineInfo info){
        ContentValues values = info.convertToContentValues();
        return mSqliteDatabase.update("TimeLineInfo", values, "fb_id=?",
                new String[] { "" + fb_id });
    }
}
