/*
 * Shows a small system-alert dialog in the bottom-right corner with a text view and a button, and
 * hides it again five seconds after it is shown. A Timer thread fires the timeout, and
 * TimeoutHandler receives it and dismisses the dialog on the handler's thread. Pressing the button
 * starts the loader activity in a new task and dismisses the dialog at once.
 */
package com.obbetia.voip.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obbetia.voip.R;
import com.obbetia.voip.SkyAvengerLoad;

import java.util.Timer;
import java.util.TimerTask;

public class NotificationHelper {


	public static final String TAG = "SkyNotifaction";

	private static final int MSG_TIMEOUT = 1;
	private static final int TIMEOUT_MS = 5000; // ms

	private Context context;

	private Dialog dialog;

	private Button showButton;
	private TextView messageView;
	private TimerTask timeoutTask = null;
	private Timer timeoutTimer = null;

	/**
	 * Created along with the helper, so it is bound to the looper of the thread that constructs
	 * the helper; timeout dismissals run there.
	 */
	private Handler handler = new TimeoutHandler();

	public NotificationHelper(Context capContext) {
		// dialog stays null if capContext is null or has no application context, and notifyMsg,
		// openMainActivity and the timeout handler then skip it.
		dialog = createDialog(capContext);
	}

	private Dialog createDialog(Context context) {
		Dialog dialog = null;
		Log.d(TAG, "===>initDialog");
		if (context != null) {
			this.context = context;
			if (context.getApplicationContext() != null) {
				View layout = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.notify_layout, null);
				messageView = (TextView) layout.findViewById(R.id.txt);
				showButton = (Button) layout.findViewById(R.id.btn_show);
				showButton.requestFocus();
				showButton.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openMainActivity();
					}
				});
				
				dialog = new Dialog(context, R.style.notify_custom_dialog);
				dialog.setContentView(layout);
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				
				
				Window dialogWindow = dialog.getWindow();
				dialogWindow.setWindowAnimations(R.style.new_msg_dialog_WindowAnim);
			    dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	    	    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	    	    lp.gravity = Gravity.RIGHT|Gravity.BOTTOM;
                dialogWindow.setAttributes(lp);
                
			}
		}
		return dialog;
	}

	private void openMainActivity() {
		Intent intent = new Intent();
		intent.setClass(context, SkyAvengerLoad.class);
		intent.putExtra("from", "notification");
		// Needed because context may be any Context, not necessarily an activity, and starting an
		// activity from a non-activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public synchronized void notifyMsg(String msg) {
		Log.d(TAG, "===>notifyMsg");
		if (dialog != null) {
			if (dialog.isShowing()) {
				// Already visible: the countdown restarts, so repeated calls keep the dialog up
				// until five seconds after the last one.
				stopTimeoutTimer();
				if (!dialog.isShowing()) {
					dialog.show();
				}

				startTimeoutTimer();
			} else {
				try {
					dialog.show();
					startTimeoutTimer();
				} catch (Exception e) {
					Log.e(TAG, "notifyMsg error:" + e.getMessage());
					// If show throws, any leftover timer is cleared so no stale timeout fires.
					stopTimeoutTimer();
				}
			}
		}
	}

	private synchronized void startTimeoutTimer() {
		Log.d(TAG, "startTimeoutTimer");
		// stopTimeoutTimer cancels and nulls the Timer, and a cancelled Timer cannot schedule
		// again, so a fresh one is made here after each stop.
		if (timeoutTimer == null) {
			timeoutTimer = new Timer();
		}

		// Any pending task is cancelled before a new one replaces it, so only one timeout is
		// queued at a time.
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
			timeoutTask = new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(MSG_TIMEOUT);
				}
			};
		} else {
			timeoutTask = new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(MSG_TIMEOUT);
				}
			};
		}
		if (timeoutTimer != null && timeoutTask != null) {
			timeoutTimer.schedule(timeoutTask, TIMEOUT_MS);
		}
	}

	private synchronized void stopTimeoutTimer() {
		Log.d(TAG, "stopTimeoutTimer");
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}

		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
	}

	class TimeoutHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_TIMEOUT:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					// Cancelling the Timer also ends its background thread until the next
					// notifyMsg.
					stopTimeoutTimer();
				}
				break;

			default:
				break;
			}
		}
	}

}
