/*
 * Shows a centred dialog in which the user keys in a device number on an on-screen dial pad or
 * hardware keys, then asks the bound TXDeviceService to look that number up and add it as a
 * friend. Input flows from AddFriendDialPad.onTrigger or onKeyDown through sendKeyToDigits into
 * the edit field, whose watcher enables the add button once ten characters are present. A click
 * posts a delayed message that calls fetchFriendInfo, and the service answers through broadcasts
 * handled by NotifyReceiver, which either calls confirmadd or shows an error. The busy flag and
 * the button's shrink and grow animations bracket the whole request.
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
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.LogUtil;
import com.obbetia.voip.R;
import com.tencent.device.ITXDeviceService;
import com.tencent.device.TXDeviceService;
import com.tencent.device.TXFriendInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialer的输入对话框，用于添加设备好友
 */
public class AddDeviceFriendDialogActivity extends Activity implements
		AddFriendDialPad.DialKeyListener {
	private static final String TAG = "AddDeviceFriendDialogActivity";
	/**
	 * Set only in onServiceConnected and cleared on disconnect, so every remote call below checks
	 * it for null first.
	 */
	public ITXDeviceService deviceService = null;
	private NotifyReceiver notifyReceiver = null;
	/**
	 * Own number read from the service on connect; it stays 0 until then, so before binding the
	 * self-add check compares the input against "0".
	 */
	private long socialNumber = 0;
	private static final int MSG_FETCH_INFO = 1;
	/**
	 * Keyed by the decimal string of a result code; both receiver branches look codes up here and
	 * fall back to a generic message that includes the raw code.
	 */
	private static final Map<String, String> ERROR_MESSAGES = new HashMap<String, String>();
	static {
		ERROR_MESSAGES.put(String.valueOf(0),
				"成功");
		ERROR_MESSAGES.put(String.valueOf(16),
				"请求非法");
		ERROR_MESSAGES.put(
						String.valueOf(17),
						"获取DIN信息失败");
		ERROR_MESSAGES.put(
				String.valueOf(18),
				"获取DIN信息超时");
		ERROR_MESSAGES.put(
				String.valueOf(19),
				"获取DIN别名失败");
		ERROR_MESSAGES
				.put(String.valueOf(20),
						"获取DIN别名超时");
		ERROR_MESSAGES.put(String
				.valueOf(21),
				"获取智能备注失败");
		ERROR_MESSAGES.put(
						String.valueOf(22),
						"获取智能备注超时");
		ERROR_MESSAGES.put(
						String.valueOf(33),
						"获取用户资料失败");
		ERROR_MESSAGES.put(
				String.valueOf(34),
				"获取用户资料超时");
		
		ERROR_MESSAGES.put(
						String.valueOf(37),
						"该设备没有绑定关系，不能加为好友");
		ERROR_MESSAGES.put(
						String.valueOf(41),
						"访问设备pid信息失败");
		ERROR_MESSAGES.put(
						String.valueOf(48),
						"访问设备pid信息超时");
		ERROR_MESSAGES.put(
						String.valueOf(49),
						"通过短号换取DIN超时");
		ERROR_MESSAGES.put(
						String.valueOf(50),
						"通过短号换取DIN失败");
		ERROR_MESSAGES.put(
						String.valueOf(129),
						"您输入的设备号不存在");
		ERROR_MESSAGES.put(
						String.valueOf(130),
						"双方设备类型不支持相互加好友");
		ERROR_MESSAGES.put(
				String.valueOf(51),
				"已经添加了对方为好友，不能重复添加");
	};
	private AddFriendDialPad dialPad = null;
	private CustomEditText deviceNumEdit = null;
	private Button addButton = null;
	private ImageView loadingView = null;
	private int buttonWidth = 0;
	/**
	 * True from an add click until the grow-back animation ends, so repeated clicks during a
	 * request are ignored.
	 */
	private boolean busy = false;
	/**
	 * True while the edit holds fewer than 10 characters; it both disables the add button and, in
	 * sendKeyToDigits, is the only state in which digit keys are accepted.
	 */
	private boolean inputTooShort = true;

	protected ServiceConnection serviceConnection = null;

	/**
	 * Runs on the main thread, so fetchFriendInfo and any toast or animation it triggers happen on
	 * the UI thread after the click's delay.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FETCH_INFO: {
				Bundle data = msg.getData();
				// With no bundle there is no number to look up, so only the busy flag is cleared;
				// the shrunken button and spinner are left as they are.
				if (data == null) {
					busy = false;
					return;
				}
				String deviceNum = data.getString("deviceNum");
				fetchFriendInfo(deviceNum);
			}
				break;
			}
		};
	};

	/**
	 * Called from the receiver once friend info is fetched; the remark sent with the request joins
	 * the admin remark, a fixed connector and the device type, and the outcome comes back as an
	 * OnReqAddFriend broadcast.
	 */
	public void confirmadd(TXFriendInfo friendInfo) {
		if (this.deviceService != null) {
			try {
				this.deviceService.reqAddFriend(friendInfo.friend_din,
						friendInfo.getAdminRemark() + "的"
								+ friendInfo.str_device_type);
			} catch (RemoteException e) {
				e.printStackTrace();
				Log.e(TAG, "confirmadd error : " + e.getMessage());
			}
		}
	}

	public void fetchFriendInfo(String deviceNum) {
		long target = 0;
		// Empty, non-numeric or too-long input throws and is swallowed, leaving target at 0, which
		// is then treated the same as a typed "0".
		try {
			target = Long.parseLong(deviceNum);
		} catch (Exception e) {
		}
		if (0 == target) {
			Log.e(TAG, "请输入正确的社交号");
			showToast("请输入正确的设备号");
			// Resets busy through the grow-back animation so the user can try again.
			stopLoadingAnimation();
			return;
		}
		if (this.deviceService != null) {
			try {
				// Asynchronous: the result is delivered later as an OnFetchAddFriendInfo
				// broadcast, not returned here.
				this.deviceService.fetchAddFriendInfo(target);
			} catch (RemoteException e) {
				e.printStackTrace();
				LogUtil.log.e(TAG, "fetch add friend info error : " + e.getMessage());
			}
		} else {
			LogUtil.log.e(TAG, "fetch add friend info error : mService is null");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_device_friend_dialog_layout);

		// Binding is asynchronous, so deviceService and socialNumber are unset until
		// onServiceConnected runs.
		this.serviceConnection = new ServiceConnection() {

			public void onServiceConnected(ComponentName className,
					IBinder service) {
				AddDeviceFriendDialogActivity.this.deviceService = ITXDeviceService.Stub
						.asInterface(service);

				try {
					AddDeviceFriendDialogActivity.this.socialNumber = AddDeviceFriendDialogActivity.this.deviceService
							.getSociallyNumber();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			public void onServiceDisconnected(ComponentName className) {
				AddDeviceFriendDialogActivity.this.deviceService = null;
			}
		};
		// Flag value 1 is Context.BIND_AUTO_CREATE, so the service is started if it is not already
		// running.
		bindService(new Intent(this, TXDeviceService.class), serviceConnection,
				1);

		// These two actions are the only results the receiver handles; onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("OnFetchAddFriendInfo");
		filter.addAction("OnReqAddFriend");
		this.notifyReceiver = new NotifyReceiver();
		registerReceiver(notifyReceiver, filter);

		busy = false;
		deviceNumEdit = (CustomEditText) findViewById(R.id.digitsEdit);
		addButton = (Button) findViewById(R.id.btn_add_device_friend);
		// inputTooShort starts true, so the button begins disabled until ten characters are
		// entered.
		if (inputTooShort) {
			addButton.setFocusable(false);
			addButton.setFocusableInTouchMode(false);
			addButton.setEnabled(false);
		}
		loadingView = (ImageView) findViewById(R.id.add_device_friend_loading);
		dialPad = (AddFriendDialPad) findViewById(R.id.add_device_friend_dialPad);
		// Focus starts on the dial pad so that D-pad navigation and moveFocus operate on its
		// buttons.
		dialPad.requestFocus();
		dialPad.setOnDialKeyListener(this);

		addButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (busy) {
					return;
				}
				String deviceNum = deviceNumEdit.getEditableText()
						.toString();
				// Compares the raw text with the decimal form of the own number, so an input with
				// leading zeros is not caught here.
				if (deviceNum != null && deviceNum
						.equals(String.valueOf(AddDeviceFriendDialogActivity.this.socialNumber))) {
					showToast("不能添加自己为好友");
					return;
				}
				Message msg = handler.obtainMessage(MSG_FETCH_INFO);
				Bundle bundle = new Bundle();
				bundle.putString("deviceNum", deviceNum);
				msg.setData(bundle);
				// The lookup runs 3 seconds after the click rather than at once; busy is set right
				// away so clicks in between are dropped.
				handler.sendMessageDelayed(msg, 3 * 1000);
				busy = true;

				startLoadingAnimation();
			}
		});

		deviceNumEdit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.d(TAG, "text change:---" + String.valueOf(count) + "---"
						+ s.toString());
				// For example, 9 characters disable the button, while 10 enable it and move focus
				// to it.
				if (s.length() < 10) {
					inputTooShort = true;
				} else {
					inputTooShort = false;
				}
				if (inputTooShort) {
					addButton.setFocusable(false);
					addButton.setFocusableInTouchMode(false);
					addButton.setEnabled(false);
				} else {
					addButton.setFocusable(true);
					addButton.setFocusableInTouchMode(true);
					addButton.setEnabled(true);
					addButton.requestFocus();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

	}

	private void showToast(String msg) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.custome_toast_layout, null);
		TextView mTxMsg = (TextView) view.findViewById(R.id.toast_info);
		mTxMsg.setText(msg);
		Toast toast = new Toast(this.getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
		toast.setView(view);
		toast.show();
	}

	private void startLoadingAnimation() {
		// The current width is saved for stopLoadingAnimation, which runs after the button has
		// shrunk and can no longer read its full width.
		final int maxWidth = addButton.getWidth();
		buttonWidth = maxWidth;
		int minWidth = addButton.getHeight();
		// Animates a percentage rather than pixels: width 400 and height 80 give 100 down to
		// (int)(20 + 0.5) = 20, that is 80 px, shrinking the button to a square as wide as it is
		// tall.
		ObjectAnimator widthAnimator = ObjectAnimator.ofInt(
				addButton,
				"width",
				new int[] {
						100,
						(int) ((float) minWidth / (float) maxWidth * 100 + 0.5), });
		widthAnimator.setDuration(300);
		widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			public void onAnimationUpdate(ValueAnimator arg0) {
				ViewGroup.LayoutParams params = addButton.getLayoutParams();
				// Turns the animated percentage back into pixels from the saved full width and
				// relayouts on every frame.
				params.width = maxWidth
						* ((Integer) arg0.getAnimatedValue()).intValue() / 100;
				addButton.requestLayout();
			}
		});
		widthAnimator.addListener(new Animator.AnimatorListener() {

			public void onAnimationStart(Animator arg0) {
				AddDeviceFriendDialogActivity.this.loadingView
						.setVisibility(View.VISIBLE);
				// Type 1 is Animation.RELATIVE_TO_SELF, so with 0.5f the spinner turns about its
				// own centre, one turn per second, repeating until cleared.
				RotateAnimation rattateAniamtion = new RotateAnimation(0, 360, 1, 0.5f, 1, 0.5f);
				rattateAniamtion.setInterpolator(new LinearInterpolator());
				rattateAniamtion.setRepeatCount(-1);
				rattateAniamtion.setFillAfter(true);
				rattateAniamtion.setDuration(1000);
				loadingView.startAnimation(rattateAniamtion);
			}

			public void onAnimationRepeat(Animator arg0) {
			}

			public void onAnimationEnd(Animator arg0) {

			}

			public void onAnimationCancel(Animator arg0) {
			}
		});
		// Text is cleared before the shrink so the label is not squeezed into the narrowing
		// button.
		addButton.setText("");
		widthAnimator.start();
	}

	private void stopLoadingAnimation() {
		// Without a request in progress there is nothing to restore, so repeated failure callbacks
		// have no effect.
		if (busy) {
			final int maxWidth = buttonWidth;
			int minWidth = addButton.getHeight();
			loadingView.clearAnimation();
			loadingView.setVisibility(View.GONE);
			ObjectAnimator widthAnimator = ObjectAnimator.ofInt(
					addButton,
					"width",
					new int[] {
							(int) ((float) minWidth / (float) maxWidth * 100),
							100, });
			widthAnimator.setDuration(300);
			widthAnimator
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						public void onAnimationUpdate(ValueAnimator arg0) {
							ViewGroup.LayoutParams params = addButton
									.getLayoutParams();
							params.width = maxWidth
									* ((Integer) arg0.getAnimatedValue())
											.intValue() / 100;
							addButton.requestLayout();
						}
					});
			widthAnimator.addListener(new Animator.AnimatorListener() {

				public void onAnimationStart(Animator arg0) {

				}

				public void onAnimationRepeat(Animator arg0) {
				}

				// Busy is cleared only after the button is back to full width with its label
				// restored, so a new click cannot start mid-animation.
				public void onAnimationEnd(Animator arg0) {
					AddDeviceFriendDialogActivity.this.addButton.setText("添加");
					busy = false;
				}

				public void onAnimationCancel(Animator arg0) {
				}
			});
			widthAnimator.start();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the foreground closes the dialog, and onDestroy then releases the service
		// binding and the receiver.
		finish();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases what onCreate bound and registered.
		unbindService(serviceConnection);
		unregisterReceiver(notifyReceiver);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.os.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_0:
		case KeyEvent.KEYCODE_1:
		case KeyEvent.KEYCODE_2:
		case KeyEvent.KEYCODE_3:
		case KeyEvent.KEYCODE_4:
		case KeyEvent.KEYCODE_5:
		case KeyEvent.KEYCODE_6:
		case KeyEvent.KEYCODE_7:
		case KeyEvent.KEYCODE_8:
		case KeyEvent.KEYCODE_9:
		case KeyEvent.KEYCODE_DEL:
			// Digits and delete are both forwarded to the edit field and passed on to the default
			// handling.
			sendKeyToDigits(keyCode);
			handled = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Only left and right are intercepted, to wrap focus across the dial pad; other keys
			// go to the default handling.
			handled = moveFocus(keyCode, getCurrentFocus());
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private boolean moveFocus(int keyCode, View focusedView) {
		boolean retValue = false;
		if (focusedView == null) {
			//无焦点快捷键动作
			return false;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT: {
			// Left from button1 wraps to button6 and left from button7 to buttondel; the right
			// case reverses these pairs, and any other button returns false so the default
			// handling applies.
			if (focusedView.getId() == R.id.button1) {
				retValue = true;
				findViewById(R.id.button6).requestFocus();
			}
			if (focusedView.getId() == R.id.button7) {
				retValue = true;
				findViewById(R.id.buttondel).requestFocus();
			}
			break;
		}
		case KeyEvent.KEYCODE_DPAD_RIGHT: {
			if (focusedView.getId() == R.id.button6) {
				retValue = true;
				findViewById(R.id.button1).requestFocus();
			}
			if (focusedView.getId() == R.id.buttondel) {
				retValue = true;
				findViewById(R.id.button7).requestFocus();
			}
			break;
		}
		default:
			break;
		}
		return retValue;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onAttachedToWindow()
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Centres the dialog window once its decor view is attached and has window layout params.
		View view = getWindow().getDecorView();
		WindowManager.LayoutParams lp =
		    (WindowManager.LayoutParams) view.getLayoutParams();
		lp.gravity = Gravity.CENTER;
		getWindowManager().updateViewLayout(view, lp);
	}

	// 输入未满时才接受数字键，删除键始终有效
	private void sendKeyToDigits(int keyCode) {
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		// For example, with 10 characters entered a digit is dropped but delete still removes one;
		// after that a digit is accepted again.
		if((inputTooShort || keyCode == KeyEvent.KEYCODE_DEL) && this.deviceNumEdit != null){
		    this.deviceNumEdit.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onTrigger(int keyCode, int dialTone) {
		// The dial tone value is not used here; only the key code reaches the edit field.
		sendKeyToDigits(keyCode);
	}

	/**
	 * 接收设备服务返回的好友信息及加好友结果广播
	 */
	public class NotifyReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// A non-zero result ends the request: the error is shown and the button is restored.
			if (intent.getAction() == "OnFetchAddFriendInfo") {
				int result = intent.getExtras().getInt("OperationResult");
				if (result != 0) {
					Log.e(TAG, "获取好友信息失败，错误码：" + result);
					if (ERROR_MESSAGES.containsKey(String.valueOf(result))) {
						showToast(ERROR_MESSAGES.get(String.valueOf(result)));
					} else {
						showToast("获取好友信息失败，错误码：" + result);
					}
					stopLoadingAnimation();
				} else {
					Parcelable parcel = intent.getExtras().getParcelable(
							"FriendInfo");
					confirmadd((TXFriendInfo) parcel);
				}
			} else if (intent.getAction() == "OnReqAddFriend") {
				int result = intent.getExtras().getInt("OperationResult");
				if (result != 0) {
					Log.e(TAG, "添加好友失败，错误码：" + result);
					if (ERROR_MESSAGES.containsKey(String.valueOf(result))) {
						showToast(ERROR_MESSAGES.get(String.valueOf(result)));
					} else {
						showToast("添加好友失败，错误码：" + result);
					}
					stopLoadingAnimation();
				} else {
					// On success the dialog also closes.
					showToast("添加好友请求发送成功");
					stopLoadingAnimation();
					finish();
				}
			}
		}
	}
}
