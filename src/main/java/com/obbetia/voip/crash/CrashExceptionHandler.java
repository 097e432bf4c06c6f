/*
 * Lazily created singleton: getInstance always returns the same object, and init takes its
 * arguments without using them, so calling it any number of times has no effect.
 */
package com.obbetia.voip.crash;

import android.app.Application;
import android.content.Context;

/**
 * The app's crash handler. The process's uncaught crashes are already reported to the log catcher
 * by the TCLogCrashHandler that the command bus installs when SkyApplication.onCreate connects the
 * process (SkyCmdProcessInstance), so init installs no second reporter: each crash is reported once.
 */
public class CrashExceptionHandler {
    /**
     * Created on the first getInstance call. The synchronized getter keeps two threads from each
     * creating one.
     */
    private static CrashExceptionHandler instance;

    public static synchronized CrashExceptionHandler getInstance() {
        if (instance == null) {
            instance = new CrashExceptionHandler();
        }
        return instance;
    }

    public void init(Context context, Application application) {
    }
}
