/*
 * After the parent setup, initializes the ad SDK with its key and secret and silences its logs,
 * installs the crash handler, and turns off the analytics agent's automatic activity duration
 * tracking.
 */
package com.obbetia.voip;

import com.db.android.api.AdSystem;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.voip.crash.CrashExceptionHandler;
import com.umeng.analytics.MobclickAgent;

public class SkyAvengerApplication extends SkyApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AdSystem adSystem = AdSystem.getInstance(this);
        adSystem.init("YOUR_AD_APP_KEY", "YOUR_AD_APP_SECRET");
        AdSystem.setLogState(false);

        CrashExceptionHandler excepthandler = CrashExceptionHandler.getInstance();
        excepthandler.init(getApplicationContext(), this);
        MobclickAgent.openActivityDurationTrack(false);
    }
}
