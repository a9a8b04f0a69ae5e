package com.example.maga.proxylib.db;

/**
 * Subclasses reach the database through mSqliteDatabase.
 */
public abstract class BaseStorage {
    protected SqlDatabase mSqliteDatabase;

    public BaseStorage(SqlDatabase sqlDatabase) {
        mSqliteDatabase = sqlDatabase;
    }
}
