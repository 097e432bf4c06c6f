/*
 * Uses the entry's class name in place of a null tag for the four logcat levels. Server entries go
 * to LogToPush instead of logcat.
 */
package com.obbetia.framework.skysdk.logger;

import android.util.Log;

/**
 * Writes each level to android.util.Log under the entry's tag; server logs are pushed.
 */
public class AndroidLogAppender implements LogAppender {

	private String tag(LogInfo msg) {
		return msg.tag != null ? msg.tag : msg.className;
	}

	@Override
	public void logDebug(LogInfo msg) {
		Log.d(tag(msg), msg.message);
	}

	@Override
	public void logError(LogInfo msg) {
		Log.e(tag(msg), msg.message);
	}

	@Override
	public void logInfo(LogInfo msg) {
		Log.i(tag(msg), msg.message);
	}

	@Override
	public void logWarning(LogInfo msg) {
		Log.w(tag(msg), msg.message);
	}

	@Override
	public void logServer(LogInfo msg) {
		// A null tag falls back to the fixed "ClientBugSubmit", not to the class name the other
		// levels use.
		if (msg.tag != null) {
			LogToPush.sendPush(msg.tag, msg.message);
		} else {
			LogToPush.sendPush("ClientBugSubmit", msg.message);
		}
	}
}
