/*
 * Hosts a Cordova web page named by the launching intent and reports lifecycle events to TVQyqAPI
 * as numeric update codes. It also closes itself when binder broadcasts report that no binders are
 * left. onCreate loads the page and registers the binder receiver, but only when the intent
 * carries extras. onResume and onPause register and unregister the update receiver as a pair, and
 * onStart and onStop acquire and release a screen wake lock as a pair. The paused flag, set in
 * onResume and onPause, gates both the delayed handler update and the broadcast-driven update.
 */
package com.obbetia.voip.tv.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;

import com.obbetia.utils.AppLogger;
import com.tencent.device.TXBinderInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.tvqyqapi.TVQyqAPI;

public class CordovaTestActivity extends CordovaActivity {

    private final static String TAG = CordovaTestActivity.class.getSimpleName();
    private NotifyReceiver notifyReceiver;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private PowerManager.WakeLock wakeLock = null;
    private boolean paused = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        // Without extras nothing is initialised or loaded and notifyReceiver stays null, which is
        // why onDestroy checks it before unregistering.
        Bundle juArgs = getIntent().getExtras();
        if(juArgs != null) {
            String activityUrl = juArgs.getString("activityUrl");
            int activityId = juArgs.getInt("activityId");
            super.init();
            // An alpha of zero makes the web view background transparent.
            appView.getView().setBackgroundColor(Color.argb(0, 0, 0, 0));
            TVQyqAPI.setActivityId(activityId);
            int sdk_int = Build.VERSION.SDK_INT;
            // For example, an activityUrl of "page.html" on SDK 19 gives "page.html?version=19".
            launchUrl = activityUrl + "?version=" + sdk_int;
            loadUrl(launchUrl);

            IntentFilter binderfilter = new IntentFilter();
            binderfilter.addAction("BinderListChange");
            binderfilter.addAction("OnEraseAllBinders");
            notifyReceiver = new NotifyReceiver();
            registerReceiver(notifyReceiver, binderfilter);
        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");

        super.onResume();
        paused = false;

        // Each resume creates a new receiver, and onPause unregisters it and sets it to null, so
        // one receiver is registered per foreground period.
        rafferReceiver = new RafferReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("bc_action_update_raffer");
        registerReceiver(rafferReceiver, filter);
        // 延时通知更新
        handler.sendEmptyMessageDelayed(MSG_NOTIFY_UPDATE, 3000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");

        super.onNewIntent(intent);
        // Code 0 is sent when a running instance receives a new intent, the same code
        // RafferReceiver sends.
        TVQyqAPI.notifyUpdate(0);
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");

        super.onStart();
        // The null check keeps a second lock from being acquired while one from an earlier onStart
        // is still held.
        if(wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen bright while the lock is held, and
            // ON_AFTER_RELEASE keeps it on briefly after release.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
            if(wakeLock != null)
                wakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");

        super.onPause();

        paused = true;
        // Code 1 is sent only here, after paused is set.
        TVQyqAPI.notifyUpdate(1);
        if(rafferReceiver != null) {
            unregisterReceiver(rafferReceiver);
            rafferReceiver = null;
        }
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");

        super.onStop();
        // Releasing the lock and setting it to null lets the next onStart acquire a fresh one.
        if(wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");

        super.onDestroy();
        if(notifyReceiver != null)
            unregisterReceiver(notifyReceiver);

        // Ending the process takes down every other component running in it, not just this
        // activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onAttachedToWindow(){
        Log.d(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnV;
        // Back always finishes the activity and consumes the key, so super never handles it.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            returnV = true;
        } else {
            returnV = super.onKeyDown(keyCode, event);
        }
        return returnV;
    }

    private RafferReceiver rafferReceiver;
    public class RafferReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Sends update code 0 only while the activity is not paused.
            if (intent.getAction().equalsIgnoreCase("bc_action_update_raffer")) {
                Log.d(TAG, "receive action:update raffer para");
                if (!paused)
                    TVQyqAPI.notifyUpdate(0);
            }
        }
    }

    public class NotifyReceiver extends BroadcastReceiver{
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AppLogger.d(TAG, "Home receive broadcast action = " + action);
            if("BinderListChange".equals(action)) {
                // The array is copied into a typed list only to count its entries. An empty list
                // finishes the activity.
                Parcelable[] listTemp = intent.getExtras().getParcelableArray("binderlist");
                List<TXBinderInfo> binderList = new ArrayList<TXBinderInfo>();
                for(int i = 0; i < listTemp.length; i++) {
                    TXBinderInfo binder = (TXBinderInfo)listTemp[i];
                    binderList.add(binder);
                }
                if(binderList.size() <= 0) {
                    AppLogger.d(TAG, "binderList size <= 0, finish cordova activity");
                    finish();
                }
            } else if("OnEraseAllBinders".equals(action)) {
                int resultCode = intent.getExtras().getInt("OperationResult");
                // A result of 0 closes the activity. Any other code is only logged and the
                // activity stays open.
                if(0 != resultCode) {
                    AppLogger.d(TAG,"解除绑定失败，错误码：" + resultCode);
                } else {
                    AppLogger.d(TAG,"解除绑定成功, finish cordova activity");
                    finish();
                }
            }
        }
    }

    private static final int MSG_NOTIFY_UPDATE = 0x22;
    /**
     * The handler is created during construction on the activity's thread, so handleMessage runs
     * on that thread's looper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int msgId = msg.what;
            switch (msgId) {
                case MSG_NOTIFY_UPDATE:
                    if (!paused)
                        TVQyqAPI.notifyUpdate(2);
                    break;
            }
        }
    };
}
