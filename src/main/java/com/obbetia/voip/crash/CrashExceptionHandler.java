package com.obbetia.voip.crash;

import android.app.Application;
import android.content.Context;

import com.obbetia.framework.skysdk.crashhandler.TCLogCrashHandler;

/**
 * The app's crash handler: an uncaught exception is reported to the log catcher, then handed to
 * the handler that was installed before.
 */
public class CrashExceptionHandler extends TCLogCrashHandler {
    private static CrashExceptionHandler instance;

    public static synchronized CrashExceptionHandler getInstance() {
        if (instance == null) {
            instance = new CrashExceptionHandler();
        }
        return instance;
    }

    public void init(Context context, Application application) {
        active(context);
    }
}
