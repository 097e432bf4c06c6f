/*
 * Listens for the push service's registration and message broadcasts and forwards their payloads
 * to one callback object. A single shared instance holds both receivers and a weak reference to
 * the Context they were registered on. init must run before exit, and calling init again first
 * unregisters the earlier receivers from the earlier Context before registering new ones.
 */
package com.obbetia.framework.skysdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obbetia.framework.skysdk.logger.SkyLogger;

import java.lang.ref.WeakReference;

public class SkyPushHelper {
    private static SkyPushHelper helper;
    private Msg msgRecv;
    private RegID regidRecv;
    private String TAG = "SkyPushHelper";
    private SkyPushCallbackInterface skyPushCallbackInterface;

    /**
     * Lazily creates the single instance on the first call; later calls return that same object.
     */
    public static SkyPushHelper getInstance() {
        if (null == helper) {
            helper = new SkyPushHelper();
        }
        return helper;
    }

    /**
     * Held weakly so the helper does not keep the Context alive; exit and a repeated init
     * unregister the receivers through it.
     */
    private WeakReference<Context> ctx;

    public void init(Context con, SkyPushCallbackInterface skyPushCallbackInterface) {
        this.skyPushCallbackInterface = skyPushCallbackInterface;
        if (regidRecv != null) {
            ctx.get().unregisterReceiver(regidRecv);
        }
        if (msgRecv != null) {
            ctx.get().unregisterReceiver(msgRecv);
        }
        ctx = new WeakReference<Context>(con);
        regidRecv = new RegID();
        msgRecv = new Msg();
        con.registerReceiver(msgRecv, new IntentFilter(SkyPush.BC_COOCAAPUSH_MSG));
        con.registerReceiver(regidRecv, new IntentFilter(SkyPush.BC_COOCAAPUSH_REGISTER));
        SkyLogger.i(TAG, "init");
    }

    /**
     * Requires a prior init, since it dereferences ctx and unregisters both receivers.
     */
    public void exit() {
        ctx.get().unregisterReceiver(msgRecv);
        ctx.get().unregisterReceiver(regidRecv);
        msgRecv = null;
        regidRecv = null;
    }

    class Msg extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            SkyLogger.i(TAG, "msgcontent ");
            if (intent.getAction().equals(SkyPush.BC_COOCAAPUSH_MSG)) {
                String msg = intent.getStringExtra(SkyPush.MSG_RESULT_KEY);

                SkyLogger.i(TAG, "msgcontent ===" + msg);
                // A message that arrives while no callback is set is logged and dropped.
                if (skyPushCallbackInterface != null) {
                    skyPushCallbackInterface.onCallbackWhenMsg(msg);
                }
            }
        }
    }

    class RegID extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(SkyPush.BC_COOCAAPUSH_REGISTER)) {
                // The result falls back to 0 when the broadcast carries no REGID_RESULT_KEY extra.
                int result = intent.getIntExtra(SkyPush.REGID_RESULT_KEY, 0);
                String rid = intent.getStringExtra(SkyPush.REGID_RESULT_REGID_KEY);
                SkyLogger.i(TAG, "result ===" + result + ",rid===" + rid);

                if (skyPushCallbackInterface != null) {
                    skyPushCallbackInterface.onCallbackWhenRegID(result, rid);
                }

            }
        }
    }

    public void setTAG(String tAG) {
        TAG = tAG;
    }

    public interface SkyPushCallbackInterface {
        void onCallbackWhenRegID(int result, String rid);

        void onCallbackWhenMsg(String msg);
    }

}
