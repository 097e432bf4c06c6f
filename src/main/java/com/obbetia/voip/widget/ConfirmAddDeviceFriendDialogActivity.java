/*
 * Shows a dialog-style screen that asks the user to accept a device friend request, whose
 * TXFriendInfo comes in the launching intent under "friend_info". onCreate binds TXDeviceService,
 * registers a receiver for the "OnConfirmAddFriend" broadcast and wires the two buttons. Pressing
 * add posts a delayed message to the handler, which calls confirmadd to pass the friend's din and
 * display name to the bound service. The result comes back later as the broadcast, whose receiver
 * toasts it and finishes the activity. The pending flag is shared by the click listener, the
 * handler and the collapse animation, and onDestroy releases the binding and receiver made in
 * onCreate.
 */
package com.obbetia.voip.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetia.voip.R;
import com.tencent.device.ITXDeviceService;
import com.tencent.device.TXDeviceService;
import com.tencent.device.TXFriendInfo;

public class ConfirmAddDeviceFriendDialogActivity extends Activity {

	private static final String LOG_TAG = "AddDeviceFriendDialog";

	/**
	 * Request details read from the intent in onCreate; used for the label text and copied into
	 * the handler message when add is pressed.
	 */
	private TXFriendInfo friendInfo;

	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; while it is null, confirmadd
	 * and rejectAddFriendReq do nothing.
	 */
	public ITXDeviceService deviceService;

	protected ServiceConnection serviceConnection;

	private TextView requestText;

	private Button addButton;

	private Button rejectButton;

	private ImageView loadingView;

	/**
	 * True from an accepted add click onward, so further clicks queue no second confirm message.
	 * It is set false in onCreate, in the handler when the message carries no data, and at the end
	 * of the collapse animation.
	 */
	private boolean pending = false;

	/**
	 * Full width of the add button, recorded when the expand animation starts so the collapse
	 * animation can scale back to it.
	 */
	private int buttonWidth;

	private static final int MSG_CONFIRM_ADD = 0x00;

	/**
	 * Handles the service's result broadcast: OperationResult 0 means success, and any other value
	 * is shown as the error code. Both branches hide the loading view and close the activity.
	 */
	public class NotifyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("OnConfirmAddFriend".equals(intent.getAction())) {
				int nOperatorRlt = intent.getExtras().getInt("OperationResult");
				if (nOperatorRlt != 0) {
					showToast("添加好友失败，错误码：" + nOperatorRlt);
					hideLoading();
					finish();
				}else{
					showToast("添加好友成功");
					hideLoading();
					finish();
				}
			}
		}
	}

	private NotifyReceiver receiver;
	
	
	/**
	 * Sends an acceptance (last argument true) for the friend's din, naming the device as admin
	 * remark + "的" + device type, the same string shown in the dialog. A RemoteException is only
	 * logged.
	 */
	public void confirmadd(TXFriendInfo friendInfo) {
		if (deviceService != null) {
			try {
				deviceService.confirmAddFriend(friendInfo.friend_din, friendInfo.getAdminRemark()+"的"+friendInfo.str_device_type, true);
			} catch (RemoteException e) {
				e.printStackTrace();
				Log.e(LOG_TAG, "confirmadd error : " + e.getMessage());
			}
		}
	}

	/**
	 * The same service call as confirmadd, with false to decline the request.
	 */
	public void rejectAddFriendReq(TXFriendInfo friendInfo) {
		if (deviceService != null) {
			try {
				deviceService.confirmAddFriend(friendInfo.friend_din, friendInfo.getAdminRemark()+"的"+friendInfo.str_device_type, false);
			} catch (RemoteException e) {
				e.printStackTrace();
				Log.e(LOG_TAG, "rejectAddFriendReq error : " + e.getMessage());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_device_friend_req_dialog_layout);

		// The service interface exists only after onServiceConnected, so an add request handled
		// before the bind completes reaches confirmadd with a null service and is dropped.
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName arg0, IBinder arg1) {
				deviceService = ITXDeviceService.Stub.asInterface(arg1);
			}
			@Override
			public void onServiceDisconnected(ComponentName arg0) {
				deviceService = null;
			}
		};
		// BIND_AUTO_CREATE starts the service if it is not running; unbindService in onDestroy
		// balances this call.
		bindService(new Intent(this, TXDeviceService.class), serviceConnection, Context.BIND_AUTO_CREATE);

		friendInfo = getIntent().getParcelableExtra("friend_info");

		IntentFilter filter = new IntentFilter();
		filter.addAction("OnConfirmAddFriend");
		receiver = new NotifyReceiver();
		// Registered here and unregistered in onDestroy, so results are received for the whole
		// life of the activity, including while it is paused.
		registerReceiver(receiver, filter);

		pending = false;

		addButton = (Button) findViewById(R.id.btn_add_device_friend);
		rejectButton = (Button) findViewById(R.id.btn_reject_add_device_friend);
		loadingView = (ImageView) findViewById(R.id.add_device_friend_loading);
		requestText = (TextView) findViewById(R.id.request);
		// Built the same way confirmadd builds the name it sends, so the label matches the reply.
		String deviceName = friendInfo.getAdminRemark()+"的"+friendInfo.str_device_type;
		requestText.setText(deviceName+"\n请求与你的设备加为好友");
		
		// Rejecting only closes the dialog; no reply goes to the service.
		rejectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!pending) { // 请求处理中时忽略重复点击
					Log.e(LOG_TAG, "delete outdated req friend din:" + friendInfo.friend_din);

					// The friend info travels in the message bundle, and the handler reads it from
					// there rather than from the field.
					Message msgSend = handler.obtainMessage(MSG_CONFIRM_ADD);
					Bundle data = new Bundle();
					data.putParcelable("friendInfo", friendInfo); 
					msgSend.setData(data);
					// The service call happens two seconds after the click, with the loading view
					// shown in the meantime.
					handler.sendMessageDelayed(msgSend, 2000);
					pending = true;
					
					showLoading();
				}
			}
		});
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so messages from the add
	 * button are handled on the main looper.
	 */
	private Handler handler = new Handler() {
		
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_CONFIRM_ADD: { // 确认加好友操作
                	Bundle data = msg.getData(); 
                	if (data == null) {
                		pending = false;
                		break;
                	}
                	// After this call pending stays true; the activity finishes when the result
                	// broadcast arrives.
                	TXFriendInfo friendInfo = data.getParcelable("friendInfo");
                	confirmadd(friendInfo);
                	break;
                }
                default:
                    break;
                }
            }
        };
	
	/**
	 * Inflates custome_toast_layout into a long toast at the bottom centre, 50 px up. The receiver
	 * calls this just before finish(), and the toast uses the application context.
	 */
	private void showToast(String msg) {
        View view = LayoutInflater.from(ConfirmAddDeviceFriendDialogActivity.this).inflate(R.layout.custome_toast_layout,null);
        TextView mTxMsg = (TextView) view.findViewById(R.id.toast_info);
        mTxMsg.setText(msg);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
        toast.setView(view);
        toast.show();
	}
	
	/**
	 * Swaps both buttons for the loading image and moves focus to it; hideLoading reverses this
	 * and gives focus back to the add button.
	 */
	private void showLoading() {
		addButton.setVisibility(View.GONE);
		rejectButton.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadingView.requestFocus();
	}
	
	private void hideLoading() {
		loadingView.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
		addButton.requestFocus();
		rejectButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shrinks the add button from full width to a width equal to its height, animating a
	 * percentage rather than pixels. Example: width 400 and height 80 give an end value of
	 * (int)(80/400*100+0.5) = 20, so the width goes from 400 px to 20*400/100 = 80 px.
	 */
	private void startExpandAnimation() {
		final int maxWidth = addButton.getWidth();
		this.buttonWidth = maxWidth;
		final int minHeight = addButton.getHeight();
		
		ObjectAnimator objectAnimator = ObjectAnimator.ofInt(addButton, "width", new int[] {  100, (int) (((float)minHeight / maxWidth * 100f) + 0.5) });
		objectAnimator.setDuration(300);
		objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams layoutParams = addButton.getLayoutParams();
				// Turns the animated percentage back into pixels through the layout params;
				// requestLayout applies the new width.
				layoutParams.width = ((Integer) animation.getAnimatedValue() * maxWidth / 100);				    
				addButton.requestLayout();
			}
		});

		objectAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				loadingView.setVisibility(View.VISIBLE);
				// Spins the loading image about its centre once a second, repeating until
				// clearAnimation in startCollapseAnimation stops it.
				final RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setInterpolator(new LinearInterpolator());
				rotateAnimation.setRepeatCount(Animation.INFINITE);
				rotateAnimation.setFillAfter(true);
				rotateAnimation.setDuration(1000);
				loadingView.startAnimation(rotateAnimation);
			}
			@Override
			public void onAnimationRepeat(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {}
			@Override
			public void onAnimationCancel(Animator animation) {}
		});
		 objectAnimator.start();
	}
	
	/**
	 * Runs only while pending is set. It stops the spinner and grows the button from the
	 * height-based percentage back to 100% of the saved width, then restores the label.
	 */
	private void startCollapseAnimation() {
		if (!pending) {
			return;
		}
		final int maxWidth = this.buttonWidth;
		final int minHeight = addButton.getHeight();
		
		loadingView.clearAnimation();  
		loadingView.setVisibility(View.GONE);
		
		ObjectAnimator objectAnimator = ObjectAnimator.ofInt(addButton, "width", new int[] { (int) ((float)minHeight / maxWidth * 100f) , 100 });
		objectAnimator.setDuration(300);
		objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams layoutParams = addButton.getLayoutParams();
				layoutParams.width =((Integer) animation.getAnimatedValue()  * maxWidth / 100);			    
				addButton.requestLayout();
			}
		});
		objectAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {}
			@Override
			public void onAnimationRepeat(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {
				addButton.setText("添加");
				// Cleared only when the animation ends, so clicks during the collapse are still
				// ignored.
				pending = false;
			}
			@Override
			public void onAnimationCancel(Animator animation) {}
		});
		objectAnimator.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the binding and receiver registered in onCreate.
		unbindService(serviceConnection);
		unregisterReceiver(receiver);
	}

	/**
	 * Handles no key itself; every key goes to the default Activity handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		default:
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Centres the window after attachment by setting the decor view's window gravity and pushing
	 * the updated params to the window manager.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		View view = getWindow().getDecorView();
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
		lp.gravity = Gravity.CENTER;
		getWindowManager().updateViewLayout(view, lp);
	}
}
