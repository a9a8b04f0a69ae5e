package com.example.maga.proxylib.utils;

import android.util.Log;

public class Logger {

    public static void log(String tag, String msg) {
        // Debug level; logException logs at error level with the stack trace.
        Log.d(tag, msg);
    }

    public static void logException(String tag, Exception e) {
        Log.e(tag, e.getMessage(), e);
    }
}
