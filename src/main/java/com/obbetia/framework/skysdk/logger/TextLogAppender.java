/*
 * Writes log records to a text file that FileLogAppender sets up with a "txt" extension. Each
 * record becomes one line, prefixed by a bracketed level letter and flushed right away.
 * Server-level records are pushed through LogToPush instead of being written to the file.
 */
package com.obbetia.framework.skysdk.logger;

import java.io.IOException;

/**
 * <b>功能：</b>将log信息写入本地txt文件的{@link LogAppender}<br>
 */
public class TextLogAppender extends FileLogAppender {

    public TextLogAppender(String logPath) throws IOException {
        super(logPath, "txt");
    }

    private String logHeader(String logLevelTag) {
        return "[" + logLevelTag + "]";
    }

    /**
     * Does nothing while writer is null. An IOException is printed and swallowed, so logging never
     * throws to the caller.
     */
    private void writeLine(String line) {
        if (null != writer) {
            try {
                writer.write(line);
                writer.newLine();
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void logDebug(LogInfo msg) {
        writeLine(logHeader("D") + msg);
    }

    @Override
    public void logError(LogInfo msg) {
        writeLine(logHeader("E") + msg);
    }

    @Override
    public void logInfo(LogInfo msg) {
        writeLine(logHeader("I") + msg);
    }

    @Override
    public void logWarning(LogInfo msg) {
        writeLine(logHeader("W") + msg);
    }

	/**
	 * A null tag falls back to "ClientBugSubmit".
	 */
	@Override
	public void logServer(LogInfo msg) {
		//推送到云端
		if(msg.tag != null){
			LogToPush.sendPush(msg.tag,msg.message);
		}else{
			LogToPush.sendPush("ClientBugSubmit",msg.message);
		}
	}

    /**
     * Installs this appender under "./log" and writes 4 lines per loop. With 1000 loops and a 50
     * ms sleep, that makes 4000 lines over roughly 50 seconds.
     */
    public static void main(String[] args) {
        try {
            Logger.setManager(new LogManager(new TextLogAppender("./log"), -1, -1));
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < 1000; i++) {
            Logger.info("This is info");
            Logger.error("This is a error");
            Logger.warning("This is warning");
            Logger.debug("This is debug");
            
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
