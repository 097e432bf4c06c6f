/*
 * Each level method compares the manager's level with the android.util.Log constant before
 * building an entry, so filtered calls never walk the stack. logServer skips the check and always
 * forwards.
 */
package com.obbetia.framework.skysdk.logger;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Builds a LogInfo for each call and hands it to the appender when its level is at least the
 * manager's level (android.util.Log levels; -1 lets every level through). No caller reads the
 * third constructor value.
 */
public class LogManager {
	private LogAppender appender;
	private int level;

	public LogManager(LogAppender appender, int level, int reserved) {
		this.appender = appender;
		this.level = level;
	}

	public void logDebug(String tag, String msg) {
		// Log.DEBUG is 3, INFO 4, WARN 5 and ERROR 6. With level 4, debug is dropped because 4 <=
		// 3 fails, while info, warning and error pass.
		if (level <= Log.DEBUG)
			appender.logDebug(createLogInfo(tag, msg));
	}

	public void logInfo(String tag, String msg) {
		if (level <= Log.INFO)
			appender.logInfo(createLogInfo(tag, msg));
	}

	public void logWarning(String tag, String msg) {
		if (level <= Log.WARN)
			appender.logWarning(createLogInfo(tag, msg));
	}

	public void logError(String tag, String msg) {
		if (level <= Log.ERROR)
			appender.logError(createLogInfo(tag, msg));
	}

	public void logServer(String tag, String msg) {
		appender.logServer(createLogInfo(tag, msg));
	}

	/** The caller is the first frame outside the logger classes. */
	private LogInfo createLogInfo(String tag, String msg) {
		LogInfo info = new LogInfo();
		info.tag = tag;
		info.message = msg;
		// A new SimpleDateFormat is made on each call, because that class keeps mutable state that
		// threads must not share.
		info.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
		// Frames from LogManager, Logger and SkyLogger are skipped; if every frame were one of
		// these, class, method and line stay null.
		for (StackTraceElement element : new Throwable().getStackTrace()) {
			String name = element.getClassName();
			if (!name.equals(LogManager.class.getName()) && !name.equals(Logger.class.getName())
					&& !name.equals(SkyLogger.class.getName())) {
				info.className = name;
				info.methodName = element.getMethodName();
				info.lineNumber = String.valueOf(element.getLineNumber());
				break;
			}
		}
		return info;
	}
}
