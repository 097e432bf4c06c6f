/*
 * Each method passes the tag and message straight to the Logger method of the same level.
 */
package com.obbetia.framework.skysdk.logger;

import android.util.Log;

/**
 * Tag-style logging of the SDK; each call goes through Logger, so it reaches Logger's appender.
 * Verbose messages are written at the debug level, the lowest that an appender has.
 */
public class SkyLogger {
	private static int logLevel = Log.VERBOSE;

	public static int getLogLevel() {
		return logLevel;
	}

	/**
	 * Routed to Logger.d, so verbose and debug messages cannot be told apart once written.
	 */
	public static void v(String tag, String msg) {
		Logger.d(tag, msg);
	}

	public static void d(String tag, String msg) {
		Logger.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Logger.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Logger.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Logger.e(tag, msg);
	}
}
