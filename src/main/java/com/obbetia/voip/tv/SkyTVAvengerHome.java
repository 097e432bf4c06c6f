/*
 * Runs the TV home screen: a strip of five tabs (contacts/binders, group chat, album, shop,
 * settings) whose fragment is swapped into one content frame, plus the menus, dialogs and
 * broadcast handling around it. The CustomRelativeLayout strip calls back on focus moves and
 * selections; those callbacks restyle the tab icons, move a pulsing overlay, and, on selection,
 * replace the fragment through selectTab. Key presses are either handled here (back, menu, and
 * focus moves between overlay buttons) or forwarded to the current fragment, and these casts rely
 * on currentTab and currentFragment always being set together. A broadcast receiver turns
 * device-service events into toasts, database cleanup, a jump to the binding screen, or queued
 * friend-request dialogs, which are read one at a time from the database. The device service is
 * bound in onResume and unbound in onPause, and a delayed handler message restarts the tab
 * animation after each resume.
 */
package com.obbetia.voip.tv;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.obbetia.sweepstakes.SweepStakesAgent;
import com.obbetia.utils.AppLogger;
import com.obbetia.utils.DBUtil;
import com.obbetia.voip.R;
import com.obbetia.voip.SkyAvengerApplication;
import com.obbetia.voip.TabSwitcher;
import com.obbetia.voip.binder.SkyTVBinderFragment;
import com.obbetia.voip.bindtype.SkyTVMixBindActivity;
import com.obbetia.voip.device.AuthPreferences;
import com.obbetia.voip.device.ChannelUtils;
import com.obbetia.voip.device.NetworkUtils;
import com.obbetia.voip.device.ActivityStack;
import com.obbetia.voip.qrcode.encoding.QRCodeGenerator;
import com.obbetia.voip.picturemsg.fragment.SkyTVMediaFragment;
import com.obbetia.voip.setting.SkyTVSettingFragment;
import com.obbetia.voip.shop.SkyTVShopFragment;
import com.obbetia.voip.shop.SkyTVShopHbbcFragment;
import com.obbetia.voip.txtmsg.fragment.SkyTxtMsgFragment;
import com.obbetia.voip.widget.ConfirmAddDeviceFriendDialogActivity;
import com.obbetia.voip.widget.CustomRelativeLayout;
import com.obbetia.voip.widget.SkyButton;
import com.tencent.device.ITXDeviceService;
import com.tencent.device.TXBinderInfo;
import com.tencent.device.TXDeviceService;
import com.tencent.device.TXFriendInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Home activity that implements the strip's callbacks (TabCallback, TabSwitcher) and the SkyButton
 * menu-dismiss listener. All of these callbacks funnel into the shared tab state held in
 * currentTab and currentFragment.
 */
public class SkyTVAvengerHome extends SherlockFragmentActivity implements View.OnClickListener, View.OnFocusChangeListener, TabSwitcher, CustomRelativeLayout.TabCallback, SkyButton.OnDismissMenuListener {
	
	private static final String TAG = "SkyTVAvengerHome";
	
	/**
	 * tab对应的fragment按需实现的回调接口
	 * */
	
	public static interface WindowFocusListener {
		/**
		 * Only the group and settings tabs receive this. Their fragments must implement it,
		 * because onWindowFocusChanged casts to this interface without checking.
		 */
		public void onWindowFocusChanged(boolean hasFocus);
	}
	
	public static interface VisibilityListener {
		public void onVisibilityChanged(boolean visible);
	}
	
	/**
	 * Used for D-pad up and down on the binder, group, album and shop tabs, and for the menu key
	 * on the group tab. The boolean a fragment returns becomes the activity's own onKeyDown
	 * result, so returning false lets the system handle the key.
	 */
	public static interface KeyHandler{
    	public boolean onKeyDown(int keyCode);
    	public boolean onKeyUp(int keyCode);
    }
	
    /**
     * Picks its branch by comparing the intent action against fixed strings. It is registered in
     * onCreate and unregistered in onDestroy, and it runs on the main thread, so it can touch
     * views and post to handler directly.
     */
    public class NotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AppLogger.d(TAG, "Home receive broadcast action = " + action);
            if ("BinderListChange".equals(action)) {
                // Each element is cast to TXBinderInfo one by one. Any other parcelable type in
                // the array would throw a ClassCastException here.
                Parcelable[] listTemp = intent.getExtras().getParcelableArray("binderlist");

                List<TXBinderInfo> binderList = new ArrayList<TXBinderInfo>();
                for (int i = 0; i < listTemp.length; i++) {
                    TXBinderInfo binder = (TXBinderInfo) listTemp[i];
                    binderList.add(binder);
                }

                // An empty list means the TV has no bound users. In the foreground the app leaves
                // for the bind screen at once; otherwise noBinders is left set and onResume does
                // the jump on its next run.
                if (binderList.size() <= 0) {
                    noBinders = true;
                    if (!paused) {
                        goToMixBindActivity();
                    }
                }else{
                    noBinders = false;
                }
            } else if ("OnEraseAllBinders".equals(action)) {
                int resultCode = intent.getExtras().getInt("OperationResult");
                // A nonzero OperationResult is a failure and changes nothing locally. Only on
                // success are the binder, media, friend-request and call-state tables all cleared
                // before the app leaves for the bind screen.
                if (resultCode != 0) {
                    AppLogger.e(TAG, "解除绑定失败，错误码：" + resultCode);
                    showToast("解除绑定失败");
                } else {
                    showToast("解除绑定成功");
                    noBinders = true;
                    DBUtil.getInstance(getApplicationContext()).deleteAllBinder();
                    DBUtil.getInstance(getApplicationContext()).deleteAllMedia();
                    DBUtil.getInstance(getApplicationContext()).deleteAllFriendReq();
                    DBUtil.getInstance(getApplicationContext()).deleteCallState();
                    if (!paused) {
                        goToMixBindActivity();
                    }
                }
            }else if ("com.obbetia.avenger.picture.ui.update.action".equals(action)) {
            	intent.getIntExtra("type", -1);
            }else if( "OnGetSociallyNumber".equals( action)){
            	int result = intent.getExtras().getInt( "OperationResult");
            	// Shows the number only when the operation succeeded and the number is nonzero, so
            	// a zero value never overwrites a label already shown.
            	if( result == 0){
            		long sociallyNum = intent.getExtras().getLong( "SociallyNumber");
            		if ( 0 != sociallyNum){
            			showSociallyNumber( sociallyNum);
            		}
            	}
            }else if( "OnReceiveAddFriendReq".equals( action) ){
            	// Message 1 runs showNextFriendReq after one second. That method opens a dialog
            	// only when none is showing, so a burst of requests is shown one after another
            	// from the database queue, not stacked.
            	Message msgSend = handler.obtainMessage(1);
    			handler.sendMessageDelayed(msgSend, 1000);
            }else if ("OnConfirmAddFriend".equals(action)) {
				int result = intent.getExtras().getInt("OperationResult");
				if (result != 0) {
					// Codes are looked up by their decimal string. For example, result 129 becomes
					// key "129" and shows its mapped text, while an unmapped code such as 200
					// shows the generic failure text followed by the number.
					if (ERROR_MESSAGES.containsKey(String.valueOf(result))) {
						showToast(ERROR_MESSAGES.get(String.valueOf(result)));
					} else {
						showToast("添加好友失败，错误码：" + result);
					}
					// Success and failure end the same way: the loading animation is reversed and,
					// if the request dialog is still up, it is closed and the next queued request
					// is offered.
					stopAddFriendLoading();
					if (friendReqDialog != null && friendReqDialog.isShowing()) {
						friendReqDialog.dismiss();
						showNextFriendReq();
					}
				} else {
					showToast("添加好友成功");
					stopAddFriendLoading();
					if (friendReqDialog != null && friendReqDialog.isShowing()) {
						friendReqDialog.dismiss();
						showNextFriendReq();
					}
				}
            }else if( ConnectivityManager.CONNECTIVITY_ACTION.equals( action)){
            	// Only a lost connection produces a toast; regaining the network is silent.
            	if( !NetworkUtils.isNetworkAvailable( context) ){
            		showToast( "网络连接已断开，请检查网络");
            	}
            }else if( "com.obbetia.avenger.receive.file.action".equalsIgnoreCase( action)){
            	// Refreshes only when the album tab is current, relying on that tab's fragment
            	// being a SkyTVMediaFragment.
            	if( currentTab == TAB_ALBUM){
            		((SkyTVMediaFragment)currentFragment).updateData();
            	}
            }else if( "com.obbetia.receive.factory.reset.action".equalsIgnoreCase( action)){
            	AppLogger.d(TAG, "receive factory reset action: kill myself process");
            	// Ends the process outright without finishing the activity or unregistering
            	// receivers.
            	android.os.Process.killProcess( android.os.Process.myPid());
            }
        }
    }

	/**
	 * Each tab has four views: a background image switched between tab_select and tab_normal, a
	 * pulse overlay that fadeAnimation runs on, an icon, and a label. The shop tab's four views
	 * are declared further down.
	 */
	private CustomRelativeLayout tabRadioGroup;
	private ImageView binderTabRadio;
	private ImageView groupTabRadio;
	private ImageView albumTabRadio;
	private ImageView settingTabRadio;
	
	private ImageView binderTabAnim;
	private ImageView groupTabAnim;
	private ImageView albumTabAnim;
	private ImageView settingTabAnim;
	
	private ImageView binderTabIcon;
	private ImageView groupTabIcon;
	private ImageView albumTabIcon;
	private ImageView settingTabIcon;
	
	private TextView binderTabText;
	private TextView groupTabText;
	private TextView albumTabText;
	private TextView settingTabText;
	
	/**
	 * Album delete menu: delModelLayout offers choose-items or delete-all, editLayout holds the
	 * per-item delete/cancel pair, and delAllLayout holds the delete-all confirmation pair.
	 * menuLayout wraps the first stage.
	 */
	private RelativeLayout menuLayout;
	private LinearLayout delModelLayout;
	private SkyButton chooseModelButton;
	private SkyButton delAllButton;
	
	private RelativeLayout editLayout;
	private SkyButton delMediaButton;
	private SkyButton cancelDelButton;
	
	private LinearLayout delAllLayout;
	private SkyButton confirmDelAllButton;
	private SkyButton cancelDelAllButton;
	
	/**
	 * Binder-tab unbind menu, opened with the menu key. It shows a confirm/cancel pair in place of
	 * the tab strip.
	 */
	private LinearLayout unbindLayout;
	private SkyButton unbindAllButton;
	private SkyButton cancelUnbindButton;
	
	private TextView unbindWarningHint1;
	private TextView unbindWarningHint2;
	
	private TextView deleteWarningHint1;
	private TextView deleteWarningHint2;
	
	private TextView titleView;
	private TextView socialNumberView;
    private ImageView socialNumberIcon;
	
	private FragmentManager fragmentManager;
	/**
	 * Replaced with a new instance on every selectTab. Many methods cast it to the fragment class
	 * that matches currentTab, so the two must never drift apart.
	 */
	private Fragment currentFragment;
	
	private SkyAvengerApplication app;
	private ContentResolver contentResolver;
	private NotifyReceiver notifyReceiver;

	private FrameLayout contentsLayout;
	
	/**
	 * While either flag is true, switchTab is ignored and the back key closes the open menu
	 * instead of acting on the tabs.
	 */
	private boolean delModelShown = false;
	private boolean unbindMenuShown = false;
	
	/**
	 * Time of the last back press on the focused tab strip. A second press within 2000 ms exits.
	 */
	private long lastBackPressTime;
	
	/**
	 * Set once state is saved and cleared in onResume. While it is set, the tab callbacks return
	 * early so that no fragment transaction is committed after onSaveInstanceState, which the
	 * support library rejects with an IllegalStateException.
	 */
	private boolean stateSaved = false;
	private boolean destroyed = false;
	/**
	 * Tracks the resumed state so that broadcasts arriving in the background defer the bind-screen
	 * jump and the delayed sweepstakes request to onResume.
	 */
	private boolean paused = false;
	
	/**
	 * Written by the receiver and read in onResume. When true, resuming goes straight to the bind
	 * screen instead of binding the service.
	 */
	private Boolean noBinders = false;
	
	/**
	 * Loaded once from anim_alpha and shared by all five pulse overlays. Only the overlay of
	 * currentTab is started, and the others are cleared whenever the tab changes.
	 */
	private Animation fadeAnimation;

	/**
	 * 该flag用作tab动画判断
	 */
	private boolean tabAnimationActive = false;
	
	/**
	 * These indices must match the positions the CustomRelativeLayout reports and accepts, because
	 * onTabChanged, onTabFocusChanged and setFocusIndex all exchange them directly.
	 */
	private static final int TAB_BINDER = 0;
	private static final int TAB_GROUP = 1;
    
    private static final int TAB_ALBUM = 2;
    private static final int TAB_SHOP = 3;
    private static final int TAB_SETTING = 4;
    
    public int currentTab;
    
    /**
     * Starts as "build-in" and is overwritten in onCreate from the UMENG_CHANNEL meta-data.
     * Bundle.getString gives null when that key is absent, which is why each title check tests for
     * null first.
     */
    private String channelName = "build-in";
    
    private ImageView shopTabRadio;
    private ImageView shopTabAnim;
    private ImageView shopTabIcon;
    private TextView shopTabText;
    
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected. confirmadd and
     * rejectAddFriendReq do nothing while it is null.
     */
    private ITXDeviceService deviceService;
    /**
     * Bound in each onResume and unbound in each onPause. On connection it reads the device's
     * socially number once, displays it, and persists it only when it is positive.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            deviceService = ITXDeviceService.Stub.asInterface(service);
            try {
                long sociallyNumber = deviceService.getSociallyNumber();
                showSociallyNumber(sociallyNumber);
                if(sociallyNumber>0){
                    AuthPreferences.putSociallyNumber(SkyTVAvengerHome.this, sociallyNumber);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            deviceService = null;
        }
    };
    
    /**
     * Maps the friend-request result codes to user messages, keyed by the code as a decimal
     * string. It is static and filled once by the initializer below, and the receiver consults it
     * only for nonzero results.
     */
    private static final Map<String, String> ERROR_MESSAGES = new HashMap<String, String>();
    
    static{
    	ERROR_MESSAGES.put(String.valueOf(0), "成功");
    	ERROR_MESSAGES.put(String.valueOf(16),"请求非法");
    	ERROR_MESSAGES.put(String.valueOf(17), "获取DIN信息失败");
    	ERROR_MESSAGES.put(String.valueOf(18), "获取DIN信息超时");
    	ERROR_MESSAGES.put(String.valueOf(19),"获取DIN别名失败");
    	ERROR_MESSAGES.put(String.valueOf(20),"获取DIN别名超时");
    	ERROR_MESSAGES.put(String.valueOf(21),"获取智能备注失败");
		ERROR_MESSAGES.put(String.valueOf(22),"获取智能备注超时");
		ERROR_MESSAGES.put(String.valueOf(33),"获取用户资料失败");
		ERROR_MESSAGES.put(String.valueOf(34),"获取用户资料超时");
		ERROR_MESSAGES.put(String.valueOf(37),"该设备没有绑定关系，不能加为好友");
		ERROR_MESSAGES.put(String.valueOf(41),"访问设备pid信息失败");
		ERROR_MESSAGES.put(String.valueOf(48),"访问设备pid信息超时");
		ERROR_MESSAGES.put(String.valueOf(49),"通过短号换取DIN超时");
		ERROR_MESSAGES.put(String.valueOf(50),"通过短号换取DIN失败");
		ERROR_MESSAGES.put(String.valueOf(129),"您输入的设备号不存在");
		ERROR_MESSAGES.put(String.valueOf(130),"双方设备类型不支持相互加好友");
		ERROR_MESSAGES.put(String.valueOf(51),"已经添加了对方为好友，不能重复添加");
	}
	
	/**
	 * Starts the pulse on the overlay of currentTab only. Any value outside the five tab indices
	 * does nothing.
	 */
	private void startTabAnimation(){
		switch(currentTab){
		case TAB_BINDER:
			if(binderTabAnim != null){
				binderTabAnim.startAnimation(fadeAnimation);
			}
			break;
		case TAB_GROUP:
			if(groupTabAnim != null){
				groupTabAnim.startAnimation(fadeAnimation);
			}
			break;
        case TAB_ALBUM:
            if(albumTabAnim != null){
                albumTabAnim.startAnimation(fadeAnimation);
            }
            break;
        case TAB_SHOP:
            if(shopTabAnim != null){
                shopTabAnim.startAnimation(fadeAnimation);
            }
            break;
        case TAB_SETTING:
            if(settingTabAnim != null){
                settingTabAnim.startAnimation(fadeAnimation);
            }
            break;
		default:
			break;
		}
	}
	
	/**
	 * Removes a pending message 3 first, so a delayed start posted earlier cannot restart the
	 * pulse after it has been stopped. The removal is skipped when no fragment exists yet.
	 */
	private void stopTabAnimation(){
		if(handler != null && currentFragment != null && handler.hasMessages(3)){
			handler.removeMessages(3);
		}
		switch(currentTab){
		case TAB_BINDER:
			if(binderTabAnim != null){
				binderTabAnim.clearAnimation();
			}
			break;
		case TAB_GROUP:
			if(groupTabAnim != null){
				groupTabAnim.clearAnimation();
			}
			break;
            case TAB_ALBUM:
                if(albumTabAnim != null){
                    albumTabAnim.clearAnimation();
                }
                break;
            case TAB_SHOP:
                if(shopTabAnim != null){
                    shopTabAnim.clearAnimation();
                }
                break;
            case TAB_SETTING:
                if(settingTabAnim != null){
                    settingTabAnim.clearAnimation();
                }
                break;
		default:
			break;
		}
	}
	
	/**
	 * Main-thread handler with four message codes: 0 confirms a friend add, 1 shows the next
	 * queued request, 2 sends the sweepstakes qualification request, and 3 starts the tab pulse.
	 * Codes 0 and 1 are posted with delays of 2000 ms and 1000 ms respectively.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0: // 确认添加好友
				Bundle data = msg.getData();
				if (data == null) {
					addingFriend = false;
					return;
				}
				// The friend info arrives in the bundle that the add button's click handler
				// attached under "friendInfo".
				TXFriendInfo friendInfo = (TXFriendInfo) data.getParcelable("friendInfo");
				confirmadd(friendInfo);
				break;
				
			case 1: // 显示下一个好友请求
				showNextFriendReq();
				break;
				
			case 3: // 启动tab动画
				startTabAnimation();
				tabAnimationActive = true;
				break;
				
			case 2: // 刷新抽奖资格
				// Message 2 is sent once, one second after onCreate. If the activity is already
				// paused by then, no request is made from here; onNewIntent sends the same request
				// directly.
				if (!paused) {
					String url = "http://push.example:8686/api/qyq/qualifyreq";
					SweepStakesAgent.getInstance(SkyTVAvengerHome.this).async(url);
				}
				break;
				
			default: break;
			}
		}
	};

	/**
	 * Accepts the request, naming the friend as "<admin remark>的<device type>". The outcome
	 * arrives later as the OnConfirmAddFriend broadcast, whose handler stops the loading animation
	 * and closes the dialog.
	 */
	public void confirmadd(TXFriendInfo friendInfo) {
		if (deviceService != null) {
			try {
				deviceService.confirmAddFriend(friendInfo.friend_din, friendInfo.getAdminRemark() + "的" + friendInfo.str_device_type, true);
			} catch (RemoteException e) {
				e.printStackTrace();
				Log.e("SkyTVAvengerHome", "confirmadd error : " + e.getMessage());
			}
		}
	}

	/**
	 * Same service call as confirmadd but with false, which declines the request under the same
	 * display name.
	 */
	public void rejectAddFriendReq(TXFriendInfo friendInfo) {
		if (deviceService != null) {
			try {
				deviceService.confirmAddFriend(friendInfo.friend_din, friendInfo.getAdminRemark() + "的" + friendInfo.str_device_type, false);
			} catch (RemoteException e) {
				e.printStackTrace();
				Log.e("SkyTVAvengerHome", "rejectAddFriendReq error : " + e.getMessage());
			}
		}
	}

	/**
	 * Builds a new fragment for the tab on every call, without reusing an existing instance, and
	 * replaces the content frame with it. currentFragment and currentTab are updated before the
	 * commit, so later casts in the same call chain already see the new fragment. The settings tab
	 * sends no analytics event.
	 */
	private void selectTab(int tag, boolean needback){
		currentFragment = createTabFragment(tag);
		currentTab = tag;
		FragmentTransaction trans = fragmentManager.beginTransaction();
		trans.replace(R.id.contents, currentFragment);
		trans.commit();
		switch(tag){
		case TAB_BINDER:
			MobclickAgent.onEvent(this, "sky_voip_event_id_enter_binder_times");
			break;
		case TAB_GROUP:
			MobclickAgent.onEvent(this, "sky_voip_event_id_enter_chatlist_times");
			break;
		case TAB_ALBUM:
			MobclickAgent.onEvent(this, "sky_voip_event_id_enter_media_times");
			break;
            case TAB_SHOP:
                MobclickAgent.onEvent(this, "sky_voip_event_id_enter_shop_times");
                break;
		default: break;
		}
	}
	
	/**
	 * The choice of fragment class per tab index is delegated to FragmentFactory, using the
	 * application context.
	 */
	private Fragment createTabFragment(int tag){		
        return FragmentFactory.creator( getApplicationContext(), tag);
	}

	@Deprecated
	private void reservedHook(){
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		stateSaved = true;
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Replaces any pending message 3, so only the latest delay counts. For example, a 500 ms
	 * repost made one second after resume cancels the 2500 ms start, and the pulse begins 500 ms
	 * after that tab change. Nothing is posted before the first fragment exists.
	 */
	private void postTabAnimationDelayed(int millisecond){
		if(handler != null && currentFragment != null){
			if(handler.hasMessages(3)){
				handler.removeMessages(3);
			}
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessageDelayed(msg, millisecond);
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long beginTime = System.currentTimeMillis();
		Log.e(TAG, "onCreate:" + beginTime);
		setContentView( R.layout.tv_avenger_home_layout);
		// The "from" extra decides which tab opens first; "notification" opens the group tab.
		String from = getIntent().getStringExtra("from");
		app = (SkyAvengerApplication) getApplication();
		fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
		contentResolver = getContentResolver();
		fragmentManager = getSupportFragmentManager();
		
		titleView = (TextView) findViewById( R.id.title);
        socialNumberView = (TextView) findViewById( R.id.socailly_number);
        socialNumberIcon = (ImageView) findViewById( R.id.id_img_icon);
        // Only the "hbbc" channel shows its icon beside the device number. For every other channel
        // the icon is INVISIBLE, so its space in the layout is kept.
        String channel = ChannelUtils.getChannelValue(getApplicationContext());
		if (!TextUtils.isEmpty(channel) && "hbbc".equals(channel))
		{
        	socialNumberIcon.setVisibility(View.VISIBLE);
        	socialNumberIcon.setImageResource(R.drawable.hbbc_icon);
		}
		else {
			socialNumberIcon.setVisibility(View.INVISIBLE);
		}
		Log.e(TAG, "create time 1:" + (System.currentTimeMillis() - beginTime));
		tabRadioGroup = (CustomRelativeLayout) findViewById(R.id.radioGroup);
		binderTabRadio = (ImageView) findViewById(R.id.radioBinder);
		groupTabRadio = (ImageView) findViewById(R.id.radioBinderGroup);
		albumTabRadio = (ImageView) findViewById(R.id.radioAlbum);
		settingTabRadio = (ImageView) findViewById(R.id.radioSetting);
		binderTabAnim = (ImageView) findViewById(R.id.radioBinderAnim);
		groupTabAnim = (ImageView) findViewById(R.id.radioGroupAnim);
		albumTabAnim = (ImageView) findViewById(R.id.radioAlbumAnim);
		settingTabAnim = (ImageView) findViewById(R.id.radioSettingAnim);
		
		binderTabIcon = (ImageView) findViewById(R.id.img_binder);
		groupTabIcon = (ImageView) findViewById(R.id.img_group);
		albumTabIcon = (ImageView) findViewById(R.id.img_album);
		settingTabIcon = (ImageView) findViewById(R.id.img_setting);
		
		binderTabText = (TextView) findViewById(R.id.tx_binder);
		groupTabText = (TextView) findViewById(R.id.tx_group);
		albumTabText = (TextView) findViewById(R.id.tx_album);
		settingTabText = (TextView) findViewById(R.id.tx_setting);
		
		shopTabRadio = (ImageView) findViewById(R.id.radioShop);
        shopTabAnim = (ImageView) findViewById(R.id.radioShopAnim);
        shopTabIcon = (ImageView) findViewById(R.id.img_shop);
        shopTabText = (TextView) findViewById(R.id.tx_shop);
		
		menuLayout = (RelativeLayout) findViewById(R.id.menulayout);
		delModelLayout = (LinearLayout) findViewById(R.id.del_model_layout);
		chooseModelButton = (SkyButton) findViewById(R.id.choose_model);
		delAllButton =  (SkyButton)findViewById(R.id.del_all);
		
		chooseModelButton.setOnClickListener(this);
		delAllButton.setOnClickListener(this);
		
		chooseModelButton.setOnFocusChangeListener(this);
		delAllButton.setOnFocusChangeListener(this);
		
		/*设置监听按键按下事件*/
		chooseModelButton.setOnDisMissMenuListener(this);
		delAllButton.setOnDisMissMenuListener(this);
		
		editLayout = (RelativeLayout) findViewById(R.id.editlayout);
		delMediaButton =  (SkyButton)findViewById(R.id.del_media);
		cancelDelButton = (SkyButton)findViewById(R.id.cancle_del);
		
		delMediaButton.setOnClickListener(this);
		cancelDelButton.setOnClickListener(this);
		
		delMediaButton.setOnFocusChangeListener(this);
		cancelDelButton.setOnFocusChangeListener(this);
		
		delAllLayout = (LinearLayout) findViewById(R.id.del_all_layout);
		confirmDelAllButton = (SkyButton) findViewById(R.id.confirm_del_all);
		cancelDelAllButton =  (SkyButton)findViewById(R.id.cancle_del_all);
		confirmDelAllButton.setOnClickListener(this);
		cancelDelAllButton.setOnClickListener(this);
		
		confirmDelAllButton.setOnFocusChangeListener(this);
		cancelDelAllButton.setOnFocusChangeListener(this);
		
		/*设置监听按键按下事件*/
		confirmDelAllButton.setOnDisMissMenuListener(this);
		cancelDelAllButton.setOnDisMissMenuListener(this);
		
		unbindLayout = (LinearLayout) findViewById(R.id.unbind_layout);
		unbindAllButton = (SkyButton) findViewById(R.id.unbind_all);
		cancelUnbindButton =  (SkyButton)findViewById(R.id.cancle_unbind);
		unbindAllButton.setOnClickListener(this);
		cancelUnbindButton.setOnClickListener(this);
		
		unbindAllButton.setOnFocusChangeListener(this);
		cancelUnbindButton.setOnFocusChangeListener(this);
		
		/*设置监听按键按下事件*/
		unbindAllButton.setOnDisMissMenuListener(this);
		cancelUnbindButton.setOnDisMissMenuListener(this);
		
		unbindWarningHint1 = (TextView) findViewById(R.id.unbind_warning_hint1);
		unbindWarningHint2 = (TextView) findViewById(R.id.unbind_warning_hint2);
		deleteWarningHint1 = (TextView) findViewById(R.id.delete_warning_hint1);
		deleteWarningHint2 = (TextView) findViewById(R.id.delete_warning_hint2);
		
		// From here on the strip reports focus moves, selections, lost focus and forwarded keys
		// through this activity's callbacks.
		tabRadioGroup.setOnTabImgBthChangeCallback(this);
		binderTabAnim.setVisibility(View.VISIBLE);
		groupTabAnim.setVisibility(View.GONE);
		albumTabAnim.setVisibility(View.GONE);
		settingTabAnim.setVisibility(View.GONE);
        shopTabAnim.setVisibility(View.GONE);
        
		contentsLayout = (FrameLayout) findViewById(R.id.contents);
		// Blocking descendant focus keeps D-pad focus on the tab strip. onKeyCallBack switches to
		// FOCUS_AFTER_DESCENDANTS when the strip hands a key to the content, and every tab change
		// switches it back.
		contentsLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		
		// A notification launch highlights and selects the group tab and then tells the strip to
		// focus index TAB_GROUP. Otherwise the binder tab is selected.
		if(from != null && from.equalsIgnoreCase("notification")){
			updateTabIcons(R.id.radioGroup);
			groupTabAnim.setVisibility(View.VISIBLE);
			binderTabAnim.clearAnimation();
			albumTabAnim.clearAnimation();
			shopTabAnim.clearAnimation();
			settingTabAnim.clearAnimation();
			binderTabAnim.setVisibility(View.GONE);
			albumTabAnim.setVisibility(View.GONE);
			settingTabAnim.setVisibility(View.GONE);
            shopTabAnim.setVisibility(View.GONE);
            contentsLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			selectTab(TAB_GROUP, false);
			tabRadioGroup.setFocusIndex(TAB_GROUP);
		}else{
			selectTab(TAB_BINDER, false);
			updateTabIcons(R.id.radioBinder);
		}
		
		// The strip starts with focus, so the first back press on the home screen falls into the
		// double-press exit check.
		tabRadioGroup.setFocusable(true);
		tabRadioGroup.requestFocus();
		
		Log.e(TAG, "create time 2:" + (System.currentTimeMillis() - beginTime));
		
		MobclickAgent.onEvent(this, "sky_voip_event_id_enter_home_times");
		
		Log.e(TAG, "create time 3:" + (System.currentTimeMillis() - beginTime));
		
		// Every action handled by NotifyReceiver is added here, except the factory-reset action,
		// which is added below.
		IntentFilter filter = new IntentFilter();
		filter.addAction("BinderListChange");
		filter.addAction("OnEraseAllBinders");
		filter.addAction("com.obbetia.avenger.picture.ui.update.action");
		filter.addAction("OnGetSociallyNumber");
		filter.addAction("OnReceiveAddFriendReq");
		filter.addAction("OnConfirmAddFriend");
		filter.addAction( ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction( "com.obbetia.avenger.receive.file.action");
		notifyReceiver = new NotifyReceiver();
		// Only this app and the system send these actions, so they are not exported; the factory
		// reset action stays open to the TV's system app that sends it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(notifyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			filter = new IntentFilter();
		}
		filter.addAction( "com.obbetia.receive.factory.reset.action");
		registerReceiver(notifyReceiver, filter);
		
		Log.e(TAG, "create time 4:" + (System.currentTimeMillis() - beginTime));
		
		// The channel name comes from the manifest's application meta-data. A lookup failure only
		// logs, leaving the "build-in" default in place.
		ApplicationInfo appInfo=null;
		try {
			appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(),PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(appInfo!=null) {
			channelName = appInfo.metaData.getString("UMENG_CHANNEL");
			
		}
        
        // The title depends on the channel: four channels share one title, "customization" and
        // "panda" use another, and any other channel keeps the layout's text.
        if(channelName != null && (channelName.equals("build-in") || channelName.equals("coocaa") || channelName.equals("cultraview") || channelName.equals("southernmedia"))){
            titleView.setText(getResources().getString(R.string.title_name_build_in));
        }else if(channelName != null &&( channelName.equals("customization") || channelName.equals("panda"))){
            titleView.setText(getResources().getString(R.string.customization_title_name));
		}

        String device = Build.DEVICE;
        
        // On every device except three model codes, the camera is checked. The hint dialog appears
        // on each creation that finds no camera, because the decision rests only on hasCamera.
        if(device == null || TextUtils.isEmpty(device) || (!device.equals("sky918_u1") && !device.equals("h25ref") && !device.equals("sky918_14U")) ){
            boolean has_camera = AuthPreferences.getCameraDetectFlag(this);
            
            if(hasCamera() == false){
                AuthPreferences.putCameraDetectFlag(this, true);
                showCameraHintDialog();
            }
        }

        // Schedules the delayed sweepstakes request one second after creation.
        handler.sendEmptyMessageDelayed(2, 1000);
        
        Log.e(TAG, "create time:" + (System.currentTimeMillis() - beginTime));
        
        // Registered here and removed in onDestroy.
        ActivityStack.addActivity(this, SkyTVAvengerHome.class);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d(TAG, "home onNewIntent");
		String url = "http://push.example:8686/api/qyq/qualifyreq";
		SweepStakesAgent.getInstance(this).async(url);
		String from = intent.getStringExtra("from");
		if( from != null && from.equalsIgnoreCase("notification")){
			updateTabIcons(R.id.radioGroup);
			groupTabAnim.setVisibility(View.VISIBLE);
			binderTabAnim.clearAnimation();
			albumTabAnim.clearAnimation();
			settingTabAnim.clearAnimation();
			shopTabAnim.clearAnimation();
			binderTabAnim.setVisibility(View.GONE);
			albumTabAnim.setVisibility(View.GONE);
			settingTabAnim.setVisibility(View.GONE);
			shopTabAnim.setVisibility(View.GONE);
			contentsLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			selectTab(TAB_GROUP, false);
			tabRadioGroup.setFocusIndex(TAB_GROUP);
		}
		
		String tab = intent.getStringExtra("tab");
		if("contact".equals(tab)){
			updateTabIcons(R.id.radioBinder);
			binderTabAnim.setVisibility(View.VISIBLE);
			groupTabAnim.clearAnimation();
			albumTabAnim.clearAnimation();
			settingTabAnim.clearAnimation();
			shopTabAnim.clearAnimation();
			groupTabAnim.setVisibility(View.GONE);
			albumTabAnim.setVisibility(View.GONE);
			settingTabAnim.setVisibility(View.GONE);
			shopTabAnim.setVisibility(View.GONE);
			contentsLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			selectTab(TAB_BINDER, false);
			tabRadioGroup.setFocusIndex(TAB_BINDER);			
		}
	}
	
	/**
	 * Only exactly 1280x720 or 1366x768 counts as small. Any other resolution, such as 1920x1080
	 * or 1280x800, gets the larger text and dialog sizes.
	 */
	private boolean isSmallScreen(){
		boolean retValue = false;
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        if((width == 1280 && height == 720) || (width == 1366 && height == 768)){
        	retValue = true;  
        }
        return retValue;
	}
	
	/**
	 * Unselected labels are white, have no shadow radius, use the default typeface, and are sized
	 * 20 or 25 sp depending on isSmallScreen.
	 */
	private void styleTextNormal(TextView txView){
		txView.setShadowLayer(0, 1, 1, Color.argb(255, 85, 85, 85));
		txView.setTextColor(Color.rgb(255, 255, 255));
		if(isSmallScreen()){
			txView.setTextSize(20);
		}else{
			txView.setTextSize(25);
		}
		txView.setTypeface(Typeface.DEFAULT);
	}
	
	/**
	 * Selected labels are pink with a 1 px shadow and are 5 sp larger than unselected ones. The
	 * typeface is left unchanged.
	 */
	private void styleTextSelected(TextView txView){
		txView.setShadowLayer(1, 1, 1, Color.argb(255, 85, 85, 85));
		txView.setTextColor(Color.rgb(252, 81, 134));
		if(isSmallScreen()){
			txView.setTextSize(25);
		}else{
			txView.setTextSize(30);
		}
	}

	/**
	 * Switches on view ids, not tab indices. The group tab is selected by R.id.radioGroup, the id
	 * of the whole strip container, rather than by its own radioBinderGroup view. Any other id
	 * sets every tab to its normal look.
	 */
	private void updateTabIcons(int checkedId){
		switch(checkedId){
		case R.id.radioBinder:
			binderTabRadio.setImageResource(R.drawable.tab_select);
			groupTabRadio.setImageResource(R.drawable.tab_normal);
			albumTabRadio.setImageResource(R.drawable.tab_normal);
			settingTabRadio.setImageResource(R.drawable.tab_normal);
            shopTabRadio.setImageResource(R.drawable.tab_normal);
			
			styleTextSelected(binderTabText);
			styleTextNormal(groupTabText);
			styleTextNormal(albumTabText);
			styleTextNormal(settingTabText);
            styleTextNormal(shopTabText);
			
			binderTabIcon.setImageResource(R.drawable.tab_icon_contact_select);
			groupTabIcon.setImageResource(R.drawable.tab_icon_group_normal);
			albumTabIcon.setImageResource(R.drawable.tab_icon_album_normal);
			settingTabIcon.setImageResource(R.drawable.tab_icon_setting_normal);
            shopTabIcon.setImageResource(R.drawable.tab_icon_shop_normal);
			break;
		case R.id.radioGroup:
			binderTabRadio.setImageResource(R.drawable.tab_normal);
			groupTabRadio.setImageResource(R.drawable.tab_select);
			albumTabRadio.setImageResource(R.drawable.tab_normal);
			settingTabRadio.setImageResource(R.drawable.tab_normal);
			shopTabRadio.setImageResource(R.drawable.tab_normal);
			
			styleTextSelected(groupTabText);
			styleTextNormal(binderTabText);
			styleTextNormal(albumTabText);
			styleTextNormal(settingTabText);
			styleTextNormal(shopTabText);
			
			binderTabIcon.setImageResource(R.drawable.tab_icon_contact_normal);
			groupTabIcon.setImageResource(R.drawable.tab_icon_group_select);
			albumTabIcon.setImageResource(R.drawable.tab_icon_album_normal);
			settingTabIcon.setImageResource(R.drawable.tab_icon_setting_normal);
            shopTabIcon.setImageResource(R.drawable.tab_icon_shop_normal);
			break;
		case R.id.radioAlbum:
			binderTabRadio.setImageResource(R.drawable.tab_normal);
			groupTabRadio.setImageResource(R.drawable.tab_normal);
			albumTabRadio.setImageResource(R.drawable.tab_select);
			settingTabRadio.setImageResource(R.drawable.tab_normal);
			shopTabRadio.setImageResource(R.drawable.tab_normal);
			
			styleTextSelected(albumTabText);
			styleTextNormal(binderTabText);
			styleTextNormal(groupTabText);
			styleTextNormal(settingTabText);
			styleTextNormal(shopTabText);
			
			binderTabIcon.setImageResource(R.drawable.tab_icon_contact_normal);
			groupTabIcon.setImageResource(R.drawable.tab_icon_group_normal);
			albumTabIcon.setImageResource(R.drawable.tab_icon_album_select);
			settingTabIcon.setImageResource(R.drawable.tab_icon_setting_normal);
            shopTabIcon.setImageResource(R.drawable.tab_icon_shop_normal);
			break;
        case R.id.radioShop:
            binderTabRadio.setImageResource(R.drawable.tab_normal);
            groupTabRadio.setImageResource(R.drawable.tab_normal);
            albumTabRadio.setImageResource(R.drawable.tab_normal);
            settingTabRadio.setImageResource(R.drawable.tab_normal);
            shopTabRadio.setImageResource(R.drawable.tab_select);
            
            styleTextNormal(albumTabText);
            styleTextNormal(binderTabText);
            styleTextNormal(groupTabText);
            styleTextNormal(settingTabText);
            styleTextSelected(shopTabText);
            
            binderTabIcon.setImageResource(R.drawable.tab_icon_contact_normal);
            groupTabIcon.setImageResource(R.drawable.tab_icon_group_normal);
            albumTabIcon.setImageResource(R.drawable.tab_icon_album_normal);
            settingTabIcon.setImageResource(R.drawable.tab_icon_setting_normal);
            shopTabIcon.setImageResource(R.drawable.tab_icon_shop_select);
            break;
		case R.id.radioSetting:
			binderTabRadio.setImageResource(R.drawable.tab_normal);
			groupTabRadio.setImageResource(R.drawable.tab_normal);
			albumTabRadio.setImageResource(R.drawable.tab_normal);
			settingTabRadio.setImageResource(R.drawable.tab_select);
            shopTabRadio.setImageResource(R.drawable.tab_normal);
			
			styleTextSelected(settingTabText);
			styleTextNormal(binderTabText);
			styleTextNormal(groupTabText);
			styleTextNormal(albumTabText);
            styleTextNormal(shopTabText);
			
			binderTabIcon.setImageResource(R.drawable.tab_icon_contact_normal);
			groupTabIcon.setImageResource(R.drawable.tab_icon_group_normal);
			albumTabIcon.setImageResource(R.drawable.tab_icon_album_normal);
			settingTabIcon.setImageResource(R.drawable.tab_icon_setting_select);
            shopTabIcon.setImageResource(R.drawable.tab_icon_shop_normal);
			break;
        default:
            binderTabRadio.setImageResource(R.drawable.tab_normal);
            groupTabRadio.setImageResource(R.drawable.tab_normal);
            albumTabRadio.setImageResource(R.drawable.tab_normal);
            settingTabRadio.setImageResource(R.drawable.tab_normal);
            shopTabRadio.setImageResource(R.drawable.tab_normal);

            styleTextNormal(settingTabText);
            styleTextNormal(binderTabText);
            styleTextNormal(groupTabText);
            styleTextNormal(albumTabText);
		    styleTextNormal(shopTabText);
            
            binderTabIcon.setImageResource(R.drawable.tab_icon_contact_normal);
            groupTabIcon.setImageResource(R.drawable.tab_icon_group_normal);
            albumTabIcon.setImageResource(R.drawable.tab_icon_album_normal);
            settingTabIcon.setImageResource(R.drawable.tab_icon_setting_normal);
            shopTabIcon.setImageResource(R.drawable.tab_icon_shop_normal);
            break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		long beginTime = System.currentTimeMillis();

		 /*设置电视始终背光*/
        super.getWindow().addFlags( WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        super.getWindow().addFlags( WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        super.getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        paused = false;
        
		// When the binder list emptied while in the background, this jump finishes the activity
		// and skips binding the service, so the unbind in onPause will fail and be caught.
		if(noBinders){
			goToMixBindActivity();
		}else{
			stateSaved = false;
			destroyed = false;
			// The binder list is refreshed only when focus is inside the content and not on the
			// strip.
			if(!tabRadioGroup.isFocused()){
				if(currentTab == TAB_BINDER && currentFragment != null){
					((SkyTVBinderFragment) currentFragment).refreshBinderList();
				}
			}
			
			bindService( new Intent( this, TXDeviceService.class), serviceConnection, Context.BIND_AUTO_CREATE);
			
			 /** SDK统计 */
			MobclickAgent.onPageStart("SkyTVAvengerHome");
			MobclickAgent.onResume(this);
			MobclickAgent.onEvent(this, "sky_voip_event_id_enter_home_times");	
			
			// Offers any friend request queued while the activity was in the background.
			showNextFriendReq();
			// The first pulse starts 2500 ms after resume. Until that message fires,
			// tabAnimationActive stays false.
			postTabAnimationDelayed(2500);			
			
			Log.e(TAG, "resume time:" + (System.currentTimeMillis() - beginTime));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
        /*设置电视始终背光*/
        super.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        super.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        super.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
		// Set after super.onPause, so broadcasts that arrive from now on defer the bind-screen
		// jump to onResume.
		paused = true;
        if(serviceConnection!=null){
            // 解除绑定
            try {
                // Unbinding throws IllegalArgumentException when onResume took the noBinders path
                // and never bound. The exception is caught and only logged.
                unbindService(serviceConnection);
            } catch( IllegalArgumentException e) {
                Log.e(TAG, "unbind service failed:" + e.getMessage());
            }
        }
		
		 /** SDK统计 */
		MobclickAgent.onPageEnd("SkyTVAvengerHome");
		MobclickAgent.onPause(this);
		
		if(qrDialog != null && qrDialog.isShowing()){
			qrDialog.dismiss();
		}
		
		// The flag is cleared before the pending message 3 is removed, so no later tab change
		// reposts the pulse while the activity is paused.
		tabAnimationActive = false;
		stopTabAnimation();
	}
	 
    @Override
    public void onWindowFocusChanged( boolean hasFocus) {
        super.onWindowFocusChanged( hasFocus);
        if( currentFragment != null){
            // Forwards window focus only for the group and settings tabs, casting their fragments
            // to WindowFocusListener.
            switch( currentTab){
            case TAB_GROUP: ((WindowFocusListener)currentFragment).onWindowFocusChanged(hasFocus); break;
            case TAB_SETTING: ((WindowFocusListener)currentFragment).onWindowFocusChanged(hasFocus); break;
            default: break;
            }
        }
    }
	
	@Override
	protected void onDestroy() {
		// Once set, the tab callbacks ignore any later strip events.
		destroyed = true;
		if(notifyReceiver != null){
			unregisterReceiver(notifyReceiver);
		}
        ActivityStack.removeActivity( this);
		super.onDestroy();
	}

	@Override
	public void onTabFocusChanged(int index) {
		// Ignored after state is saved, after destroy, and before the first fragment exists.
		if(stateSaved || destroyed || currentFragment == null){
			return;
		}
		switch(index){
		case TAB_BINDER:
			/*1.tab 切换*/
			updateTabIcons(R.id.radioBinder);
			binderTabAnim.setVisibility(View.VISIBLE);
			groupTabAnim.clearAnimation();
			albumTabAnim.clearAnimation();
			settingTabAnim.clearAnimation();
			shopTabAnim.clearAnimation();
			shopTabAnim.clearAnimation();
			groupTabAnim.setVisibility(View.GONE);
			albumTabAnim.setVisibility(View.GONE);
			settingTabAnim.setVisibility(View.GONE);
            shopTabAnim.setVisibility(View.GONE);
            contentsLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			
			((SkyTVBinderFragment) currentFragment).onTabFocusChange(true);
			break;
		case TAB_GROUP:
			/*1.tab 切换*/
			updateTabIcons(R.id.radioGroup);
			groupTabAnim.setVisibility(View.VISIBLE);
			binderTabAnim.clearAnimation();
			albumTabAnim.clearAnimation();
			settingTabAnim.clearAnimation();
			shopTabAnim.clearAnimation();
			binderTabAnim.setVisibility(View.GONE);
			albumTabAnim.setVisibility(View.GONE);
			settingTabAnim.setVisibility(View.GONE);
            shopTabAnim.setVisibility(View.GONE);
            contentsLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			
			break;
		case TAB_SETTING:
			/*1.tab 切换*/
			updateTabIcons(R.id.radioSetting);
			settingTabAnim.setVisibility(View.VISIBLE);
			binderTabAnim.clearAnimation();
			groupTabAnim.clearAnimation();
			albumTabAnim.clearAnimation();
			shopTabAnim.clearAnimation();
			binderTabAnim.setVisibility(View.GONE);
			groupTabAnim.setVisibility(View.GONE);
			albumTabAnim.setVisibility(View.GONE);
            shopTabAnim.setVisibility(View.GONE);
            contentsLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			
			break;
		case TAB_ALBUM:
			/*1.tab 切换*/
			updateTabIcons(R.id.radioAlbum);
			albumTabAnim.setVisibility(View.VISIBLE);
			binderTabAnim.clearAnimation();
			groupTabAnim.clearAnimation();
			settingTabAnim.clearAnimation();
			shopTabAnim.clearAnimation();
			binderTabAnim.setVisibility(View.GONE);
			groupTabAnim.setVisibility(View.GONE);
			settingTabAnim.setVisibility(View.GONE);
            shopTabAnim.setVisibility(View.GONE);
            contentsLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			break;
            case TAB_SHOP:
                /*1.tab 切换*/
                updateTabIcons(R.id.radioShop);
                shopTabAnim.setVisibility(View.VISIBLE);
                binderTabAnim.clearAnimation();
                groupTabAnim.clearAnimation();
                albumTabAnim.clearAnimation();
                settingTabAnim.clearAnimation();
                binderTabAnim.setVisibility(View.GONE);
                groupTabAnim.setVisibility(View.GONE);
                albumTabAnim.setVisibility(View.GONE);
                settingTabAnim.setVisibility(View.GONE);
                contentsLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                
                // The shop fragment class depends on the channel: "hbbc" uses
                // SkyTVShopHbbcFragment and every other channel uses SkyTVShopFragment. Both casts
                // assume the current fragment matches that choice.
                if( "hbbc".equals(ChannelUtils.getChannelValue(this)))
                {
                	((SkyTVShopHbbcFragment) currentFragment).onTabFocusChange( true);
                }
                else 
                {
                	((SkyTVShopFragment) currentFragment).onTabFocusChange( true);
                }
        }
		
		// Restarts the pulse on the new tab after 500 ms, but only once the first post-resume
		// pulse has already run.
		if(tabAnimationActive){
			postTabAnimationDelayed(500);	
		}
	}
	
	@Override
	public void onTabChanged(int index) {
		if(stateSaved || destroyed) {
			return;
		}
		switch(index){
		case TAB_BINDER:
			/*1.tab 切换*/
			updateTabIcons(R.id.radioBinder);
			binderTabAnim.setVisibility(View.VISIBLE);
			groupTabAnim.clearAnimation();
			albumTabAnim.clearAnimation();
			settingTabAnim.clearAnimation();
			shopTabAnim.clearAnimation();
			groupTabAnim.setVisibility(View.GONE);
			albumTabAnim.setVisibility(View.GONE);
			settingTabAnim.setVisibility(View.GONE);
            shopTabAnim.setVisibility(View.GONE);
            contentsLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			
			/*3.fragment切换*/
			selectTab(TAB_BINDER, false);
			((SkyTVBinderFragment) currentFragment).onTabFocusChange(true);
			break;
		case TAB_GROUP:
			/*1.tab 切换*/
			updateTabIcons(R.id.radioGroup);
			groupTabAnim.setVisibility(View.VISIBLE);
			binderTabAnim.clearAnimation();
			albumTabAnim.clearAnimation();
			settingTabAnim.clearAnimation();
			shopTabAnim.clearAnimation();
			binderTabAnim.setVisibility(View.GONE);
			albumTabAnim.setVisibility(View.GONE);
			settingTabAnim.setVisibility(View.GONE);
            shopTabAnim.setVisibility(View.GONE);
            contentsLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			
			/*3.fragment切换*/
			selectTab(TAB_GROUP, false);
			break;
		case TAB_ALBUM:
			/*1.tab 切换*/
			updateTabIcons(R.id.radioAlbum);
			albumTabAnim.setVisibility(View.VISIBLE);
			binderTabAnim.clearAnimation();
			groupTabAnim.clearAnimation();
			settingTabAnim.clearAnimation();
			shopTabAnim.clearAnimation();
			binderTabAnim.setVisibility(View.GONE);
			groupTabAnim.setVisibility(View.GONE);
			settingTabAnim.setVisibility(View.GONE);
            shopTabAnim.setVisibility(View.GONE);
            contentsLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			
			/*3.fragment切换*/
			selectTab(TAB_ALBUM, false);
			break;
            case TAB_SHOP:
                /*1.tab 切换*/
                updateTabIcons(R.id.radioShop);
                shopTabAnim.setVisibility(View.VISIBLE);
                binderTabAnim.clearAnimation();
                groupTabAnim.clearAnimation();
                albumTabAnim.clearAnimation();
                settingTabAnim.clearAnimation();
                binderTabAnim.setVisibility(View.GONE);
                groupTabAnim.setVisibility(View.GONE);
                albumTabAnim.setVisibility(View.GONE);
                settingTabAnim.setVisibility(View.GONE);
                contentsLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                
                /*3.fragment切换*/
                selectTab(TAB_SHOP, false);
                break;
		case TAB_SETTING:
			/*1.tab 切换*/
			updateTabIcons(R.id.radioSetting);
			settingTabAnim.setVisibility(View.VISIBLE);
			binderTabAnim.clearAnimation();
			groupTabAnim.clearAnimation();
			albumTabAnim.clearAnimation();
			shopTabAnim.clearAnimation();
			binderTabAnim.setVisibility(View.GONE);
			groupTabAnim.setVisibility(View.GONE);
			albumTabAnim.setVisibility(View.GONE);
            shopTabAnim.setVisibility(View.GONE);
            contentsLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			
			/*3.fragment切换*/
			selectTab(TAB_SETTING, false);
			break;
		}
		
		if(tabAnimationActive){
			postTabAnimationDelayed(500);
		}
	}

	@Override
	public void onTabLostFocus() {
		settingTabAnim.clearAnimation();
		binderTabAnim.clearAnimation();
		groupTabAnim.clearAnimation();
		albumTabAnim.clearAnimation();
		shopTabAnim.clearAnimation();
		settingTabAnim.setVisibility(View.GONE);
		binderTabAnim.setVisibility(View.GONE);
		groupTabAnim.setVisibility(View.GONE);
		albumTabAnim.setVisibility(View.GONE);
		shopTabAnim.setVisibility(View.GONE);
		switch(currentTab){
		case TAB_BINDER:
			((SkyTVBinderFragment) currentFragment).onTabFocusChange(false);
			break;
		}
	}
	
	/**
	 * One dialog is reused as the friend-request slot. addingFriend is true between the first
	 * press of the add button and the point where it is reset.
	 */
	private Dialog friendReqDialog = null;
	private boolean addingFriend = false;
	
	/**
	 * Opens at most one request dialog at a time, taking the oldest queued request from the
	 * database. Nothing happens when the queue is empty or a dialog is already showing.
	 */
	private void showNextFriendReq(){
		if( friendReqDialog == null || !friendReqDialog.isShowing()){
			TXFriendInfo friendInfo = DBUtil.getInstance(this).getFirstFriendReq();
			if(friendInfo != null){
				Log.e(TAG, "show add friend req friend din:" + friendInfo.friend_din);
				showFriendReqDialog(friendInfo);
			}
		}
	}

	private TextView friendReqText;
	private Button addFriendButton;
	private Button rejectFriendButton;
	private ImageView addLoadingView;
	private RelativeLayout addButtonContainer;
	private int addButtonWidth;
	private AnimatorSet addFriendAnimator;
	private void showFriendReqDialog(final TXFriendInfo friendInfo) {
		Log.d(TAG, "delete outdated req friend din:" + friendInfo.friend_din);
		// The request is deleted from the database before the dialog is shown, so the queue moves
		// on even when the user only backs out of the dialog.
		DBUtil.getInstance(this).deleteFriendReqByDin(friendInfo.friend_din);
		addingFriend = false;
		
		// Each call builds a new dialog and rebinds the button and loading fields to its views, so
		// the loading helpers always act on the most recent dialog.
		friendReqDialog = new Dialog(this, R.style.update_dialog_style);
		friendReqDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The listener runs for both key down and key up, so two delayed messages can be
				// queued. The isShowing check in showNextFriendReq keeps this to one new dialog.
				// Returning false lets the dialog's own back handling dismiss it.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					Message msgSend = handler.obtainMessage(1);
					handler.sendMessageDelayed(msgSend, 1000);
				}
				return false;
			}
		});
		LayoutInflater inflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.add_device_friend_req_dialog_layout, null);
		friendReqText = (TextView) view.findViewById(R.id.request);
		addFriendButton = (Button) view.findViewById(R.id.btn_add_device_friend);
		rejectFriendButton = (Button) view.findViewById(R.id.btn_reject_add_device_friend);
		addLoadingView = (ImageView) view.findViewById(R.id.add_device_friend_loading);
		addButtonContainer = (RelativeLayout) view.findViewById(R.id.area_btn_container);
		String deviceName = friendInfo.getAdminRemark() + "的" + friendInfo.str_device_type;
		friendReqText.setText(deviceName + "\n请求与你的设备加为好友");
		addFriendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first press queues the service confirmation 2000 ms later and starts the
				// loading animation. A press while addingFriend is set only runs the reverse
				// animation.
				if (addingFriend) {
					stopAddFriendLoading();
				} else {
					Message msgSend = handler.obtainMessage(0);
					Bundle data = new Bundle();
					data.putParcelable("friendInfo", friendInfo);
					msgSend.setData(data);
					handler.sendMessageDelayed(msgSend, 2000);
					addingFriend = true;
					startAddFriendLoading();
				}
			}
		});
		rejectFriendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declining only dismisses the dialog and moves to the next request. The request
				// was already removed from the database when the dialog opened.
				friendReqDialog.dismiss();
				showNextFriendReq();
			}
		});
		friendReqDialog.setContentView(view);
		WindowManager.LayoutParams lay = friendReqDialog.getWindow().getAttributes();
		lay.gravity = Gravity.CENTER;
		// The width is set in pixels: 800 on the two small resolutions and 1000 otherwise.
		if(isSmallScreen()){
			lay.width = 800;
		}else{
			lay.width = 1000;
		}
		friendReqDialog.show();
	}
	
	/**
	 * Fades the button row out over 1.5 s, fades the spinner in over 2 s, and spins it one turn
	 * per second. Because the rotation repeats forever, the set ends only when
	 * stopAddFriendLoading cancels the animator stored in addFriendAnimator.
	 */
	private void startAddFriendLoading() {
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(addButtonContainer, "alpha", 1.0f, 0.0f);
		animator1.setDuration(1500);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(addLoadingView, "alpha", 0.0f, 1.0f);
		animator2.setDuration(2000);
		ObjectAnimator rotate = ObjectAnimator.ofFloat(addLoadingView, "rotation", 0f, 359f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		AnimatorSet alphaAnimator = new AnimatorSet();
		alphaAnimator.play(animator1).with(animator2).with(rotate);
		alphaAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			@Override
			public void onAnimationRepeat(Animator animation) {  
			}
			@Override
			public void onAnimationEnd(Animator animation) {
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		addFriendAnimator = alphaAnimator;
		alphaAnimator.start();
	}

	/**
	 * Cancels both kinds of spinner animation: clearAnimation removes a view Animation started by
	 * expandAddButton, and cancel stops the property set. It then reverses the fades (spinner out
	 * over 1.5 s, buttons in over 2 s) and returns focus to the add button.
	 */
	private void stopAddFriendLoading() {
		addLoadingView.clearAnimation();
		if (addFriendAnimator != null) {
			addFriendAnimator.cancel();
			addFriendAnimator = null;
		}
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(addButtonContainer, "alpha", 0.0f, 1.0f);
		animator1.setDuration(2000);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(addLoadingView, "alpha", 1.0f, 0.0f);
		animator2.setDuration(1500);
		AnimatorSet alphaAnimator = new AnimatorSet();
		alphaAnimator.play(animator2).with(animator1);
		alphaAnimator.start();
		addFriendButton.requestFocus();
	}
	
	/**
	 * Despite its name, this shrinks the button. The animated value is a percentage of the
	 * starting width, running from 100 down to height/width×100 rounded. For example, a 300 px
	 * wide, 60 px high button goes to 20, and the update listener turns that into 300→60 px of
	 * layout width. The starting width is kept in addButtonWidth for collapseAddButton.
	 */
	private void expandAddButton(){
		final int maxWidth = addFriendButton.getWidth();
		addButtonWidth = maxWidth;
		final int minHeight = addFriendButton.getHeight();
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(addFriendButton, "width", 100,(int) ((float)minHeight / (float)maxWidth * 100 + 0.5));
		objectAnimator.setDuration(300);
		objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				addFriendButton.getLayoutParams().width = (Integer) animation.getAnimatedValue() * maxWidth/100;
				addFriendButton.requestLayout();
			}
		});
		objectAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// Shows the spinner as the shrink begins, rotating about its centre once per
				// second, forever, until clearAnimation is called.
				addLoadingView.setVisibility(View.VISIBLE);
				RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF,  
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  
                rotateAnimation.setInterpolator(new LinearInterpolator());  
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setDuration(1000);
				addLoadingView.startAnimation(rotateAnimation);
			}
			@Override
			public void onAnimationRepeat(Animator animation) {  
			}
			@Override
			public void onAnimationEnd(Animator animation) {
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		addFriendButton.setText("");
		objectAnimator.start();
	}
	
	/**
	 * Acts only while addingFriend is true. It grows the button from its height back to the width
	 * recorded by expandAddButton, so expandAddButton must have run first. Here the start
	 * percentage is truncated, not rounded. When the animation ends, the label is restored and the
	 * flag is cleared.
	 */
	private void collapseAddButton(){
		if(addingFriend){
			final int maxWidth = addButtonWidth;
			int minHeight = addFriendButton.getHeight();
			addLoadingView.clearAnimation();
			addLoadingView.setVisibility(View.GONE);
			ObjectAnimator objectAnimator = ObjectAnimator.ofInt(addFriendButton, "width", (int) ((float)minHeight / (float)maxWidth * 100), 100);
			objectAnimator.setDuration(300);
			objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					addFriendButton.getLayoutParams().width = (Integer) animation.getAnimatedValue() * maxWidth/100;
					addFriendButton.requestLayout();
				}
			});
			objectAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}
				@Override
				public void onAnimationRepeat(Animator animation) {  
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					addFriendButton.setText("添加");
					addingFriend = false;
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			objectAnimator.start();
		}
	}
	
	/**
	 * DIN values guarded by the set's own monitor. The float window's click handler removes its
	 * friend's entry.
	 */
	private Set<Long> pendingFriendDins = new HashSet<Long>();

	@SuppressWarnings("deprecation")
	private void showFriendReqFloatWindow(final TXFriendInfo friendInfo) {
		LayoutInflater listContainer;
		listContainer = LayoutInflater.from(this);
		final View contentView = listContainer.inflate(
				R.layout.view_newfriendreq, null);
		TextView textView = (TextView) contentView.findViewById(R.id.newfriendreq_text);
		String showText = friendInfo.getAdminRemark() + "的" + friendInfo.str_device_type + "请求添加好友。";
		textView.setText(showText);
		WindowManager systemService = (WindowManager) getApplication()
				.getSystemService(Context.WINDOW_SERVICE);
		final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		// FLAG_NOT_TOUCH_MODAL lets touches outside the panel reach the windows behind it, and the
		// panel keeps the screen on while it is shown.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		wmParams.format = PixelFormat.TRANSLUCENT;
		wmParams.x = 0;
		wmParams.y = 0;
		wmParams.gravity = Gravity.CENTER;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindowManager().addView(contentView, wmParams);
		contentView.setOnTouchListener(new View.OnTouchListener() {

			private float downX = 0f;
			private float downY = 0f;
			private float rawX = 0f;
			private float rawY = 0f;


			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rawX = event.getRawX();
				rawY = event.getRawY() - 25;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					downY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					updateWindowPosition();
					break;
				case MotionEvent.ACTION_UP:
					updateWindowPosition();
					downY = 0f;
					downX = 0f;
					break;
				}
				return false;
			}

			private void updateWindowPosition() {
				// Places the panel so that the point grabbed at ACTION_DOWN follows the finger.
				// For example, raw (500, 300) with a grab offset of (40, 20) gives x = 460 and y =
				// 300 − 25 − 20 = 255. The switch to TOP gravity makes y count from the top once
				// dragging starts.
				wmParams.x = (int) (rawX - downX);
				wmParams.y = (int) (rawY - downY);
				wmParams.gravity = Gravity.TOP;
				getWindowManager().updateViewLayout(contentView, wmParams);
			}
		});

		View.OnClickListener clickListerner = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent friendIntent = new Intent(SkyTVAvengerHome.this, ConfirmAddDeviceFriendDialogActivity.class);
				friendIntent.putExtra("friend_info", friendInfo);
				startActivity(friendIntent);
				getWindowManager().removeView(contentView);
				synchronized (pendingFriendDins) {
					// The window is removed before the DIN is dropped, and both happen after the
					// confirmation activity has been started.
					pendingFriendDins.remove(friendInfo.friend_din);
				}
			}
		};

		Button btn = (Button) contentView.findViewById(R.id.newfriendreq_btn);
		btn.setOnClickListener(clickListerner);
	}
	
	/**
	 * Also called with 0 from onServiceConnected, so the label can read zero until the device
	 * number broadcast arrives.
	 */
	private void showSociallyNumber(long number){
		String text = "设备号：" + number;
		socialNumberView.setText(text);
	}

	/**
	 * Opens the bind screen with a slide transition and finishes home, so back from the bind
	 * screen does not return here.
	 */
	private void goToMixBindActivity(){
		AppLogger.d(TAG, "Home go2QRCodeActivity");
		Intent in = new Intent();
		in.setClass(this, SkyTVMixBindActivity.class);
		startActivity(in);		
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		finish();
	}
	
	/**
	 * 用作处理已侦听到的OnKey事件
	 * */
	@Override
	public void onKeyCallBack(int keycode) {
		// Lets focus enter the content first, then hands the key to the current tab's fragment
		// through its concrete class. Each cast assumes currentTab matches that fragment type.
		contentsLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		switch(currentTab){
		case TAB_BINDER:
			((SkyTVBinderFragment) currentFragment).onKeyNotify(keycode);
			break;
		case TAB_GROUP:
			((SkyTxtMsgFragment) currentFragment).onKeyNotify(keycode);
			break;
		case TAB_SETTING:
			((SkyTVSettingFragment) currentFragment).onKeyNotify(keycode);
			break;
		case TAB_ALBUM:
			((SkyTVMediaFragment)currentFragment).onKeyNotify(keycode);
			break;
        case TAB_SHOP:
        	if( "hbbc".equals(ChannelUtils.getChannelValue(this)))
        	{
        		((SkyTVShopHbbcFragment) currentFragment).onKeyNotify(keycode);
        	}
        	else 
        	{
        		((SkyTVShopFragment) currentFragment).onKeyNotify(keycode);
        	}
        	break;
		}
	}
	
	/**
	 * 统一处理返回键、上下方向键和菜单键，其余按键交给系统处理
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in priority order: close the delete menu, else close the unbind menu,
		// else exit on a second press if the strip has focus, else return focus to the strip. It
		// is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (delModelShown) {
				setDelModelVisible(false);
			}else if(unbindMenuShown){
				setUnbindVisible(false);
			} else if (tabRadioGroup.isFocused()) {
			    // Two presses within 2000 ms exit. For example, presses at t and t+1500 exit,
			    // while a second press at t+2500 shows the toast again and restarts the window.
			    if(System.currentTimeMillis() - lastBackPressTime > 2000){
    				showToast("再按一次退出程序");
    				lastBackPressTime = System.currentTimeMillis();
			    }else{
			    	MobclickAgent.onKillProcess(this);
			    	finish();
			    	// Finishing is followed by killing the process, so nothing after this line
			    	// runs.
			    	android.os.Process.killProcess(android.os.Process.myPid());
			    }
			} else {
				tabRadioGroup.setFocusable(true);
				tabRadioGroup.requestFocus();
			}
			return true;
		} else if( keyCode == KeyEvent.KEYCODE_DPAD_DOWN ){
			
			// On the album tab, down and up both toggle focus between the two buttons of whichever
			// overlay pair has focus, since each pair has exactly two buttons. When no overlay
			// button has focus, the fragment decides. The settings tab has no case and falls
			// through to super.
			switch (currentTab) {
			case TAB_BINDER:
				return ((KeyHandler) currentFragment).onKeyDown(keyCode);
			case TAB_GROUP:
				return ((KeyHandler) currentFragment).onKeyDown(keyCode);
			case TAB_ALBUM:
				if( chooseModelButton != null && chooseModelButton.isFocused()){
					delAllButton.requestFocus();
					return true;
				}else if( delAllButton != null && delAllButton.isFocused()){
					chooseModelButton.requestFocus();
					return true;
				} else if( delMediaButton != null && delMediaButton.isFocused()) {
					cancelDelButton.requestFocus();
					return true;
				} else if( cancelDelButton != null && cancelDelButton.isFocused()){
					delMediaButton.requestFocus();
					return true;
				} else if( confirmDelAllButton != null && confirmDelAllButton.isFocused()){
					cancelDelAllButton.requestFocus();
					return true;
				} else if( cancelDelAllButton != null && cancelDelAllButton.isFocused()){
					confirmDelAllButton.requestFocus();
					return true;
				} else if ( unbindAllButton != null && unbindAllButton.isFocused()) {
					cancelUnbindButton.requestFocus();
					return true;
				} else if ( cancelUnbindButton != null && cancelUnbindButton.isFocused()) {
					unbindAllButton.requestFocus();
					return true;
				}
				return ((KeyHandler) currentFragment).onKeyDown(keyCode);
			case TAB_SHOP:
			    return ((KeyHandler) currentFragment).onKeyDown(keyCode);
			}
		}else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			switch(currentTab){
			case TAB_BINDER:
				return ((KeyHandler) currentFragment).onKeyUp(keyCode);
			case TAB_GROUP:
				return ((KeyHandler) currentFragment).onKeyUp(keyCode);
			case TAB_ALBUM:
				if( chooseModelButton != null && chooseModelButton.isFocused()){
					delAllButton.requestFocus();
					return true;
				}else if( delAllButton != null && delAllButton.isFocused()){
					chooseModelButton.requestFocus();
					return true;
				} else if( delMediaButton != null && delMediaButton.isFocused()) {
					cancelDelButton.requestFocus();
					return true;
				} else if( cancelDelButton != null && cancelDelButton.isFocused()){
					delMediaButton.requestFocus();
					return true;
				} else if( confirmDelAllButton != null && confirmDelAllButton.isFocused()){
					cancelDelAllButton.requestFocus();
					return true;
				} else if( cancelDelAllButton != null && cancelDelAllButton.isFocused()){
					confirmDelAllButton.requestFocus();
					return true;
				} else if ( unbindAllButton != null && unbindAllButton.isFocused()) {
					cancelUnbindButton.requestFocus();
					return true;
				} else if ( cancelUnbindButton != null && cancelUnbindButton.isFocused()) {
					unbindAllButton.requestFocus();
					return true;
				}
				return ((KeyHandler) currentFragment).onKeyUp(keyCode);
            case TAB_SHOP:
                return ((KeyHandler) currentFragment).onKeyUp(keyCode);
			}
		}else if( keyCode == KeyEvent.KEYCODE_MENU){
			// The menu key opens the delete menu on the album tab and the unbind menu on the
			// binder tab, then still passes the key to super. On the group tab the fragment's
			// result is returned directly.
			switch( currentTab){
			case TAB_ALBUM:
				if( !delModelShown){
					setDelModelVisible( true);
				}
				break;
			case TAB_BINDER:
				if( !unbindMenuShown){
					setUnbindVisible(true);
				}
				break;
			case TAB_GROUP:
				return ((KeyHandler) currentFragment).onKeyDown(keyCode);
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void setDelModelVisible(boolean show){
		// Showing hides the strip and focuses the choose button. Hiding closes all three album
		// menu stages, restores the channel title (falling back to title_name), shows the strip,
		// and takes the album fragment out of delete mode. Unlike setUnbindVisible, hiding does
		// not move focus back to the strip.
		if(show){
			tabRadioGroup.setVisibility(View.GONE);
			menuLayout.setVisibility(View.VISIBLE);
			delModelLayout.setVisibility(View.VISIBLE);
			if(currentTab == TAB_ALBUM){
			}
			chooseModelButton.setFocusable(true);
			chooseModelButton.requestFocus();
		}else{
			menuLayout.setVisibility(View.GONE);
			delModelLayout.setVisibility(View.GONE);
			editLayout.setVisibility(View.GONE);
			if(channelName != null && (channelName.equals("build-in") || channelName.equals("coocaa") || channelName.equals("cultraview") || channelName.equals("southernmedia"))){
                titleView.setText(getResources().getString(R.string.title_name_build_in));
            }else if(channelName != null &&( channelName.equals("customization") || channelName.equals("panda"))){
                titleView.setText(getResources().getString(R.string.customization_title_name));
            }else{
                titleView.setText(getResources().getString(R.string.title_name));
            }
			delAllLayout.setVisibility(View.GONE);
			tabRadioGroup.setVisibility(View.VISIBLE);
			if(currentTab == TAB_ALBUM){
				((SkyTVMediaFragment)currentFragment).showDelModel(false);
			}
		}
		delModelShown = show;
	}

	 private void setUnbindVisible( boolean show){
		 // The strip is hidden while the menu is open, and focus starts on the cancel button.
		 // Hiding returns focus to the strip.
		 if( show){
			 tabRadioGroup.setVisibility( View.GONE);
			 unbindLayout.setVisibility( View.VISIBLE);
			 cancelUnbindButton.setFocusable(true);
			 cancelUnbindButton.requestFocus();
		 }else{
			 unbindLayout.setVisibility(View.GONE);
			 tabRadioGroup.setVisibility( View.VISIBLE);
			 tabRadioGroup.setFocusable(true);
			 tabRadioGroup.requestFocus();
		 }
		 unbindMenuShown = show;
	 }
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.choose_model:
			delModelLayout.setVisibility(View.GONE);
            menuLayout.setVisibility(View.GONE);
			editLayout.setVisibility(View.VISIBLE);
			titleView.setText(getResources().getString(R.string.choose_edit_del_hint));
			delMediaButton.setFocusable(true);
			delMediaButton.requestFocus();
		    if(currentTab == TAB_ALBUM){
		        ((SkyTVMediaFragment)currentFragment).showDelModel(true);
		    }
			break;
		case R.id.del_all:
			delModelLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            if(channelName != null && (channelName.equals("build-in") || channelName.equals("coocaa") || channelName.equals("cultraview") || channelName.equals("southernmedia"))){
                titleView.setText(getResources().getString(R.string.title_name_build_in));
            }else if(channelName != null &&( channelName.equals("customization") || channelName.equals("panda"))){
                titleView.setText(getResources().getString(R.string.customization_title_name));
            }else{
                titleView.setText(getResources().getString(R.string.title_name));
            }
			delAllLayout.setVisibility(View.VISIBLE);
			cancelDelAllButton.setFocusable(true);
			cancelDelAllButton.requestFocus();
			break;
		case R.id.confirm_del_all:
			if(currentTab == TAB_ALBUM){
				((SkyTVMediaFragment)currentFragment).delMediaFile(true);
				if(delModelShown){
					setDelModelVisible(false);
				}
			}
			break;
		case R.id.cancle_del_all:
		case R.id.cancle_del:
			if(delModelShown){
			    setDelModelVisible(false);
			}
			break;
		case R.id.del_media:
			if(currentTab == TAB_ALBUM){
				((SkyTVMediaFragment)currentFragment).delMediaFile(false);
				if(delModelShown){
					setDelModelVisible(false);
				}
			}	
			break;
		case R.id.unbind_all:
		     if(currentTab == TAB_BINDER){
                ((SkyTVBinderFragment)currentFragment).eraseAllBinders();                   
            }
			if(unbindMenuShown){
			    setUnbindVisible(false);
			}
			break;
		case R.id.cancle_unbind:
            if(unbindMenuShown){
                setUnbindVisible(false);
            }
			break;
		default:break;
		}
	}



	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch(v.getId()){
		case R.id.choose_model:
			if(hasFocus){
				chooseModelButton.setTextColor(Color.rgb(255, 255, 255));
			}else{
				chooseModelButton.setTextColor(getResources().getColor(R.color.button_text_color));
			}
			break;
		case R.id.del_all:
			if(hasFocus){
				delAllButton.setTextColor(Color.rgb(255, 255, 255));
			}else{
				delAllButton.setTextColor(getResources().getColor(R.color.button_text_color));
			}
			break;
		case R.id.confirm_del_all:
			if(hasFocus){
				confirmDelAllButton.setTextColor(Color.rgb(255, 255, 255));
			}else{
				confirmDelAllButton.setTextColor(getResources().getColor(R.color.button_text_color));
			}
			break;
		case R.id.cancle_del_all:
			if(hasFocus){
				cancelDelAllButton.setTextColor(Color.rgb(255, 255, 255));
	        }else{
	            cancelDelAllButton.setTextColor(getResources().getColor(R.color.button_text_color));
	        }
			break;
		case R.id.unbind_all:
            if(hasFocus){
                unbindAllButton.setTextColor(Color.rgb(255, 255, 255));
            }else{
                unbindAllButton.setTextColor(getResources().getColor(R.color.button_text_color));
            }
            break;
		case R.id.cancle_unbind:
            if(hasFocus){
                cancelUnbindButton.setTextColor(Color.rgb(255, 255, 255));
            }else{
                cancelUnbindButton.setTextColor(getResources().getColor(R.color.button_text_color));
            }
            break;
		default:break;
		}
	}



	@Override
	public void dismissMenu(View v) {
		if(delModelShown){
			setDelModelVisible(false);
		}
	}

    /** Dialog居中显示*/
    private void showCenteredDialog(Dialog dialog, View view, int height){
        dialog.setContentView(view);
        WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
        lay.gravity = Gravity.CENTER;
        if(height > 0){
        	lay.height = height;
        }
        lay.width = 655;
        dialog.show();
    }
    
    /**
     * Shows a long toast using the custom layout, placed 50 px above the bottom centre. It is
     * built on the application context.
     */
    private void showToast(String msg){
        View view = LayoutInflater.from(this).inflate(R.layout.custome_toast_layout, null);
        TextView mTxMsg = (TextView)view.findViewById(R.id.toast_info);
        mTxMsg.setText(msg);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 50);
        toast.setView(view);
        toast.show();
    }
    
    private void showToastResource(int resId){
        View view = LayoutInflater.from(this).inflate(R.layout.custome_toast_layout, null);
        TextView mTxMsg = (TextView)view.findViewById(R.id.toast_info);
        mTxMsg.setText(resId);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 50);
        toast.setView(view);
        toast.show();
    }
    
    /**
     * Kept in a field so that onPause can dismiss it.
     */
    private Dialog qrDialog = null;
    private void showCameraHintDialog(){
        qrDialog = new Dialog(this, R.style.update_dialog_style);
        LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.camera_hint_dialog_layout, null);
        String qr_url = AuthPreferences.getCameraUrl(this);
        
        // Uses the camera link stored in AuthPreferences, or a fixed purchase link when none is
        // stored.
        if(qr_url == null)
            qr_url = "http://mall.example/mall/0000000000#goods_detail?back=index&goodsId=710";
        
        ImageView qr_img = (ImageView)view.findViewById(R.id.buying_link);
        Button btn_ok = (Button)view.findViewById(R.id.btn_ok);
        TextView view1 = (TextView)view.findViewById(R.id.text_hint);
        
        btn_ok.requestFocus();
        btn_ok.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                qrDialog.dismiss();
            }
        });
        
        // If QR generation fails, the error is logged and the dialog still opens without the code
        // image.
        try {
            Bitmap qrCodeBitmap = QRCodeGenerator.createQRCode(this,qr_url,400);
            qr_img.setImageBitmap(qrCodeBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        qrDialog.setContentView(view);
        WindowManager.LayoutParams lay = qrDialog.getWindow().getAttributes();
        lay.gravity = Gravity.CENTER;
        if(isSmallScreen()){
            lay.width = 800;
        }else{
            lay.width = 1000;
        }
        qrDialog.show();
    }
    
    /**
     * True when the legacy Camera API reports at least one camera.
     */
    private boolean hasCamera(){
        int camera_num = Camera.getNumberOfCameras();
        boolean ret_value = false;
        
        if(camera_num > 0)
            ret_value = true;
        else
            ret_value = false;
        
        return ret_value;
    }
    
    @Override
    public void switchTab(int direction){
        if(delModelShown == false && unbindMenuShown == false){
            tabRadioGroup.setFocusable(true);
            tabRadioGroup.setCurrentFocusIndex(direction); 
        }
    }
    
    /**
     * True while the delete menu or the unbind menu is open.
     */
    public boolean isMenuShown(){
        boolean ret_value = false;
        
        if(delModelShown == true || unbindMenuShown == true)
            ret_value = true;
        
        return ret_value;
    }
}
