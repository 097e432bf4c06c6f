/*
 * Writes log records as rows of an HTML table into the timestamped .html file opened by
 * FileLogAppender. Each level method first sets the shared logType and logColor fields, then calls
 * writeLine, which builds a five-cell row from them and the LogInfo. Because these fields carry
 * state from one step to the next, they must be set before each writeLine call. Server logs do not
 * reach the file.
 */
package com.obbetia.framework.skysdk.logger;

import java.io.IOException;

public class HTMLLogAppender extends FileLogAppender {

	private String logColor;
	private String logType;  
	
	public HTMLLogAppender(String path) throws IOException {
		super(path, "html");
		writer.write("<table border='0' cellpadding='0' cellspacing='1' bgcolor='#b1c8d6'>");
 	}

	private void writeLine(LogInfo info) {
		if(writer != null){
			try {
				writer.write("<tr bgcolor=" + logColor + ">\n" +
						"\t<td width='5%' align='center'>" + logType + "</td>\n" +
						"\t<td width='20%' align='center'>" + info.className + "</td>\n" +
						"\t<td width='10%' align='center'>" + info.methodName + "</td>\n" +
						"\t<td width='5%' align='center'>" + info.lineNumber + "</td>\n" +
						"\t<td width='60%' align='left'>" + info.message +"</td>\n" +
						"</tr>\n");
				// Flushing after every row keeps the file current on disk without an explicit
				// close.
				writer.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void logDebug(LogInfo msg) {
		logType = "D";
		logColor = "#E6E6FA";
		writeLine(msg);
	}

	@Override
	public void logError(LogInfo msg) {
		logType = "E";
		logColor = "#FF0000";
		writeLine(msg);
	}

	@Override
	public void logInfo(LogInfo msg) {
		logType = "I";
		logColor = "#32CD32";
		writeLine(msg);
	}

	@Override
	public void logWarning(LogInfo msg) {
		logType = "W";
		logColor = "#FFFF00";
		writeLine(msg);
	}
	
	@Override
	public void logServer(LogInfo msg) {
		// Server logs go to LogToPush instead; untagged ones use the tag ClientBugSubmit.
		if(msg.tag != null){
			LogToPush.sendPush(msg.tag, msg.message);
		}
		else{
			LogToPush.sendPush("ClientBugSubmit", msg.message);
		}
	}

	public static void main(String[] args) {
		try {
			Logger.setManager(new LogManager(new HTMLLogAppender("./log"),
					5, 8));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Logger.info("This is info");
		Logger.error("This is a error");
		Logger.warning("This is warning");
		Logger.debug("This is debug");
	}
}
