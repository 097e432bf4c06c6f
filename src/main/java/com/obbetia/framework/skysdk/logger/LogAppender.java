package com.obbetia.framework.skysdk.logger;

/**
 * log appender interface, any log output should implement this interface
 */
public interface LogAppender {

	/**
	 * log a debug info
	 * 
	 * @param msg
	 *            log info
	 */
	void logDebug(LogInfo msg);

	/**
	 * log a error info
	 * 
	 * @param msg
	 *            log info
	 */
	void logError(LogInfo msg);

	/**
	 * log a msg info
	 * 
	 * @param msg
	 *            log info
	 */
	void logInfo(LogInfo msg);

	/**
	 * log a warning info
	 * 
	 * @param msg
	 *            log info
	 */
	void logWarning(LogInfo msg);
	
	/**
	 * log a server info
	 * 
	 * @param msg
	 *            log info
	 */
	void logServer(LogInfo msg);
}
