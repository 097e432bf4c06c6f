/*
 * Writes to Android's log, putting the calling method's name in front of each message.
 */
package com.obbetia.voip.wxvideoplayer.util;

import android.util.Log;

/**
 * The player's log: each line names the method it comes from.
 */
public class LogTrace {

    public static void d(String tag, String method, String msg) {
        // Example: method "play" and msg "start" log "play: start".
        Log.d(tag, method + ": " + msg);
    }

    public static void i(String tag, String method, String msg) {
        Log.i(tag, method + ": " + msg);
    }

    public static void e(String tag, String method, String msg) {
        Log.e(tag, method + ": " + msg);
    }
}
