/*
 * Sends info-level messages to SkyLogger under the fixed tag "SystemClient"; no other levels are
 * offered.
 */
package com.elraro.setting.utils;

import com.obbetia.framework.skysdk.logger.SkyLogger;

/**
 * Log of the setting clients.
 */
public class Logger2 {
    private static final String TAG = "SystemClient";

    public static void info(String msg) {
        SkyLogger.i(TAG, msg);
    }
}
