/*
 * String.valueOf turns a null message into the text "null", because the Android Log methods reject
 * null. debug is only another name for d.
 */
package com.obbetia.utils;

import android.util.Log;

/**
 * The app's log calls, written to the Android log.
 */
public class AppLogger {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
