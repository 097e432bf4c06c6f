/*
 * Shows a short text notice in a small dialog pinned to the top centre of the screen, and hides it
 * three seconds after the latest message. notifyMsg sets the text, shows the dialog and restarts a
 * one-shot java.util.Timer. When the timer fires, its task posts a message to a Handler, which
 * dismisses the dialog and tears the timer down. The dialog, its TextView and the timer and task
 * pair are shared state, guarded by the object's monitor through the synchronized methods.
 */
package com.obbetia.voip.wxvideoplayer.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obbetia.voip.R;

import java.util.Timer;
import java.util.TimerTask;

public class SkyWXNotifaction {

    public static final String TAG = "WeChatTV-SkyNotifaction";
    private Dialog mDialog;
    private TextView mTxtMsg;
    private static final int DIS_MISS_DIALOG_ACTION = 1;
    /**
     * Delay in milliseconds from the last notifyMsg call to dismissal.
     */
    private static final int TIMEOUT = 3000; //毫秒
    private TimerTask mTimeoutTimerTask = null;
    private Timer mTimeoutTimer = null;
    /**
     * Created while the object is constructed, so it binds to that thread's Looper. Dismissal runs
     * on that thread, and the constructing thread must have a Looper.
     */
    private Handler mHandler = new MyHandler();

    public SkyWXNotifaction(Context context) {
        mDialog = initDialog(context);
    }

    private Dialog initDialog(Context context) {
        Log.d(TAG, "===>initDialog");
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        View layout = inflater.inflate(R.layout.wx_notify_layout, null);
        mTxtMsg = (TextView) layout.findViewById(R.id.txt);
        Dialog dialog = new Dialog(context, R.style.notify_custom_dialog);
        dialog.setContentView(layout);
        // The system-alert window type lets the dialog appear over other apps' windows, which on
        // Android needs the overlay permission.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        Window window = dialog.getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        windowLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(windowLayoutParams);
        return dialog;
    }

    public synchronized void notifyMsg(String msg) {
        Log.d(TAG, "===>notifyMsg" + msg);
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                // A message that arrives while the notice is visible cancels the pending
                // dismissal, and startTimeoutTimer below restarts it, so the countdown always runs
                // from the newest message: messages at 0 ms and 2000 ms keep the dialog up until
                // 5000 ms.
                stopTimeoutTimer();
                if (mDialog.isShowing()) {
                    mTxtMsg.setText(msg);
                } else {
                    mTxtMsg.setText(msg);
                    mDialog.show();
                }
                startTimeoutTimer();
            } else {
                mTxtMsg.setText(msg);
                mDialog.show();
                startTimeoutTimer();
            }
        }
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DIS_MISS_DIALOG_ACTION:
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        stopTimeoutTimer();
                    }
                    break;
            }
        }
    }

    private synchronized void startTimeoutTimer() {
        Log.d(TAG, "startTimeoutTimer");
        if (mTimeoutTimer == null) {
            mTimeoutTimer = new Timer();
        }

        if (mTimeoutTimerTask != null) {
            // Cancelling the previous task leaves at most one pending dismissal.
            mTimeoutTimerTask.cancel();
        }
        mTimeoutTimerTask = new TimerTask() {
            public void run() {
                // Runs on the Timer's own thread, so it does not touch the dialog directly but
                // hands off to mHandler.
                mHandler.sendEmptyMessage(DIS_MISS_DIALOG_ACTION);
            }
        };

        if (mTimeoutTimer != null && mTimeoutTimerTask != null) {
            mTimeoutTimer.schedule(mTimeoutTimerTask, TIMEOUT);
        }
    }

    /**
     * A cancelled Timer cannot schedule new tasks, so the field is nulled here and
     * startTimeoutTimer builds a fresh one next time.
     */
    private synchronized void stopTimeoutTimer() {
        Log.d(TAG, "stopTimeoutTimer");
        if (mTimeoutTimer != null) {
            mTimeoutTimer.cancel();
            mTimeoutTimer = null;
        }

        if (mTimeoutTimerTask != null) {
            mTimeoutTimerTask.cancel();
            mTimeoutTimerTask = null;
        }
    }
}
