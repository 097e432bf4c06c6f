/*
 * Stand-in for the TV's push app (package com.elraro.push, com.elraro.mergepush before OS 5.0),
 * which no registry serves. Started for the action com.elraro.push.action, it answers a
 * registration (doaction 1) with an id made from the caller's package, app id and token, through
 * the broadcast com.coocaa.push.BC.REG, and hands a message for a package (extra MSG_RESULT_KEY, as
 * its server would send it) to that package through com.coocaa.push.BC.MSG. The host starts it with
 * the intents the app starts for that action.
 */
package com.elraro.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obbetia.framework.skysdk.push.SkyPush;

import java.util.UUID;

public class PushService extends Service {
    /** The result a registration reports when it has an id. */
    public static final int REGISTERED = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String pkg = intent.getStringExtra(SkyPush.PKGNAME);
        if (intent.getIntExtra(SkyPush.DOACTION, 0) == 1) {
            String request = pkg + "/" + intent.getStringExtra(SkyPush.APPID) + "/" + intent.getStringExtra(SkyPush.TOKEN);
            sendBroadcast(new Intent(SkyPush.BC_COOCAAPUSH_REGISTER).setPackage(pkg)
                    .putExtra(SkyPush.REGID_RESULT_KEY, REGISTERED)
                    .putExtra(SkyPush.REGID_RESULT_REGID_KEY, UUID.nameUUIDFromBytes(request.getBytes()).toString()));
        } else if (intent.hasExtra(SkyPush.MSG_RESULT_KEY)) {
            sendBroadcast(new Intent(SkyPush.BC_COOCAAPUSH_MSG).setPackage(pkg)
                    .putExtra(SkyPush.MSG_RESULT_KEY, intent.getStringExtra(SkyPush.MSG_RESULT_KEY)));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
