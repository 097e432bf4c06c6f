/*
 * Base for file-based appenders. The constructor makes sure the directory exists, then opens a
 * buffered writer on a new file named after the current time to the millisecond, with the given
 * extension. Subclasses write through the protected writer.
 */
package com.obbetia.framework.skysdk.logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The abstract class of log file appender.
 */
public abstract class FileLogAppender implements LogAppender {
    protected File file = null;
    protected BufferedWriter writer = null;

    public FileLogAppender(String path, String extenLogFile) throws IOException {
        file = new File(path);
        if (!file.exists()){
            // If the directory cannot be created, the constructor returns early and writer stays
            // null.
            boolean result = file.mkdirs();
            if (!result){
                return;
            }
        }

        SimpleDateFormat tempDate = new SimpleDateFormat(
                "yyyy-MM-dd_HH_mm_ss_SSS");
        String aa = tempDate.format(new Date());
        String path1 = file.getAbsolutePath() + "/" + aa + "." + extenLogFile;
        try{
            File logFile = new File(path1);
            writer = new BufferedWriter(new FileWriter(logFile));
        }
        catch(IOException e){
            // If opening the file fails, the constructor retries once with 01 appended to the
            // timestamp; a second failure propagates as IOException.
            path1 = file.getAbsolutePath() + "/" + aa + "01." + extenLogFile;
            File logFile = new File(path1);
            writer = new BufferedWriter(new FileWriter(logFile));
        }
    }
}
