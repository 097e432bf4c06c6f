/*
 * Formats the current local time down to milliseconds for log lines.
 */
package com.obbetia.voip.wxvideoplayer.util.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The time stamp of the player's log lines.
 */
public class StringUtils {

    public static String getDateTime() {
        // A new formatter per call, so none is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
