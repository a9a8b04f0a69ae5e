package com.example.maga.proxylib.db;

import android.database.Cursor;

/**
 * Callers get one shared cursor instance, so every caller gets the same object.
 */
public final class EmptyCursorHolder {
    private static Cursor emptyCursor = new EmptyCursor();
    
    public static Cursor getEmptyCursor() {
        return emptyCursor;
    }
}
