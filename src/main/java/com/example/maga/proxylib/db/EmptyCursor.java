package com.example.maga.proxylib.db;

import android.database.MatrixCursor;

/**
 * A cursor with no columns and no rows.
 */
public class EmptyCursor extends MatrixCursor {

    public EmptyCursor() {
        // Zero column names and no rows are added, so getCount() is 0 and moveToFirst() returns
        // false.
        super(new String[0]);
    }
}
