package com.example.maga.proxylib.db;

/**
 * Keeps the shared database handle and adds no queries of its own.
 */
public class MessageStorage extends BaseStorage {

    public MessageStorage(SqlDatabase sqlDatabase) {
        super(sqlDatabase);
    }
}
