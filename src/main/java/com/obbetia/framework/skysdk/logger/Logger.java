/*
 * Static logging facade. Each info/i, debug/d, error/e, warning/w and server/s method makes sure a
 * LogManager exists, then passes it the tag, or null, together with the message. The manager is
 * one shared static field that setManager or setAndroidLogManager replaces. Without either call,
 * the first logging call creates a default manager with an AndroidLogAppender. The Context
 * overloads skip the manager and send straight to LogToPush.
 */
package com.obbetia.framework.skysdk.logger;

import android.content.Context;

public class Logger {
	private static final String gLog_Appender = "LOG_APPENDER";

	private static LogManager logManager = null;
	/**
	 * The manager is created lazily, so callers need not configure one before logging; a manager
	 * set later replaces this default.
	 */
	private static void checkManager(){
		if(logManager == null)
			logManager = new LogManager(new AndroidLogAppender(), -1, 0);
	}
	
	public static void setManager(LogManager manager){
		logManager = manager;
	}
    
    public static void setAndroidLogManager(){
    	// Uses the same appender as the default, but takes the level argument from
    	// SkyLogger.getLogLevel() instead of -1.
    	logManager = new LogManager(new AndroidLogAppender(), SkyLogger.getLogLevel(), 0);
    }
	
	public static void info(String msg) {
		checkManager();
		// The one-argument forms pass a null tag; the short-named methods behave exactly like
		// their long-named counterparts.
		logManager.logInfo(null, msg);
	}
	
	public static void info(String tag, String msg) {
		checkManager();
		logManager.logInfo(tag, msg);
	}
	
	public static void i(String msg) {
		checkManager();
		logManager.logInfo(null, msg);
	}
	
	public static void i(String tag, String msg) {
		checkManager();
		logManager.logInfo(tag, msg);
	}
	
	public static void debug(String msg) {
		checkManager();
		logManager.logDebug(null, msg);
	}

	public static void debug(String tag, String msg) {
		checkManager();
		logManager.logDebug(tag, msg);
	}
	
	public static void d(String msg) {
		checkManager();
		logManager.logDebug(null, msg);
	}
	
	public static void d(String tag, String msg) {
		checkManager();
		logManager.logDebug(tag, msg);
	}
	
	public static void error(String msg) {
		checkManager();
		logManager.logError(null, msg);
	}
	
	public static void error(String tag, String msg) {
		checkManager();
		logManager.logError(tag, msg);
	}

	public static void e(String msg) {
		checkManager();
		logManager.logError(null, msg);
	}
	
	public static void e(String tag, String msg) {
		checkManager();
		logManager.logError(tag, msg);
	}
	
	public static void warning(String msg) {
		checkManager();
		logManager.logWarning(null, msg);
	}
	
	public static void warning(String tag, String msg) {
		checkManager();
		logManager.logWarning(tag, msg);
	}

	public static void w(String msg) {
		checkManager();
		logManager.logWarning(null, msg);
	}
	
	public static void w(String tag, String msg) {
		checkManager();
		logManager.logWarning(tag, msg);
	}
	
	public static void s(String msg) {
		checkManager();
		logManager.logServer(null, msg);
	}
	
	public static void s(String tag, String msg) {
		checkManager();
		logManager.logServer(tag, msg);
	}
	
	public static void s(Context context,String tag, String msg) {
		LogToPush.sendPush(context, tag, msg);
	}
	
	public static void server(String msg) {
		checkManager();
		logManager.logServer(null, msg);
	}
	
	public static void server(String tag, String msg) {
		checkManager();
		logManager.logServer(tag, msg);
	}
	
	public static void server(Context context, String tag, String msg) {
		LogToPush.sendPush(context, tag, msg);
	}
}
