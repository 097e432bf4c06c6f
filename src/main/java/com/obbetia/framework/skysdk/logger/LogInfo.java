/*
 * Public mutable fields filled by LogManager. toString joins them as time class.method(line) tag:
 * message and prints null for any field left unset.
 */
package com.obbetia.framework.skysdk.logger;

/**
 * One log entry: tag and message, the time, and the class, method and line that logged it.
 */
public class LogInfo {
	public String tag;
	public String message;
	public String time;
	public String className;
	public String methodName;
	public String lineNumber;

	@Override
	public String toString() {
		return time + " " + className + "." + methodName + "(" + lineNumber + ") " + tag + ": " + message;
	}
}
