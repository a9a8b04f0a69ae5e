package com.mellalor.android.ui.photoview.log;

/**
 * 打印日志接口
 */
public interface Logger {
	/**
	 * 基本的日志打印方法
	 * 
	 * @param tag
	 *            使用方的TAG
	 * @param msg
	 *            日志信息
	 */
	public int d(String tag, String msg);
}
