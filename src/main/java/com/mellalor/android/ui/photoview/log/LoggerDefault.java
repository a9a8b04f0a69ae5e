package com.mellalor.android.ui.photoview.log;

import android.util.Log;

/**
 * 默认日志器，写到 android.util.Log
 */
public class LoggerDefault implements Logger {
	@Override
	public int d(String tag, String msg) {
		// Returns what Log.d returns, the number of bytes written.
		return Log.d(tag, msg);
	}
}
