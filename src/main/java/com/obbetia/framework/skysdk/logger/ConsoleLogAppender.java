/*
 * Writes each debug, error, info and warning call to standard output as a one-letter bracketed
 * prefix, such as [E], followed by the LogInfo's string form. Server logs skip the console and go
 * to LogToPush. main shows the wiring: it installs this appender in Logger, then logs once at each
 * level.
 */
package com.obbetia.framework.skysdk.logger;

public class ConsoleLogAppender implements LogAppender {

	private String logHeader(String type) {
		return "[" + type + "]";
	}

	@Override
	public void logDebug(LogInfo msg) {
		System.out.println(logHeader("D") + msg);
	}

	@Override
	public void logError(LogInfo msg) {
		System.out.println(logHeader("E") + msg);
	}

	@Override
	public void logInfo(LogInfo msg) {
		System.out.println(logHeader("I") + msg);
	}

	@Override
	public void logWarning(LogInfo msg) {
		System.out.println(logHeader("W") + msg);
	}
	
	@Override
	public void logServer(LogInfo msg) {
		// Messages without a tag are sent under the fixed tag ClientBugSubmit.
		if(msg.tag != null){
			LogToPush.sendPush(msg.tag, msg.message);
		}
		else{
			LogToPush.sendPush("ClientBugSubmit", msg.message);
		}
	}

	public static void main(String[] args) {
		Logger.setManager(new LogManager(new ConsoleLogAppender(),
				-1, -1));

		Logger.info("This is info");
		Logger.error("This is a error");
		Logger.warning("This is warning");
		Logger.debug("This is debug");
	}
}
