/*
 * Forwards push messages: broadcasts carrying the push-message action have their "content" string
 * extra handed to the PushMsgHandler singleton, while other actions are only logged.
 */
package com.obbetia.voip.wxvideoplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obbetia.voip.wxvideoplayer.util.PushMsgHandler;

public class TPushReceiver extends BroadcastReceiver {
    public static final String TAG = "WeChatTV-lmx-" + TPushReceiver.class.getSimpleName();

    private static final String VOIP_MSG_ACTION = "com.obbetia.voip.push.action.PUSH_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "intent.getAction(): " + intent.getAction());
        if (VOIP_MSG_ACTION.equals(intent.getAction())) {
            // If the extra is absent this is null, and it is passed on unchanged.
            String msg = intent.getStringExtra("content");
            Log.d(TAG, "content: " + msg);
            PushMsgHandler.getInstance(context).handleTPushMsg(msg);
        }
    }
}
