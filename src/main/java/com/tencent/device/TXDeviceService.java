/*
 * Runs as an Android background service that loads a native device SDK, starts it with credentials
 * from stored preferences, and turns SDK callbacks into broadcasts, database updates and
 * notifications. Friend and binder lists are mirrored into static lists and the database. Received
 * files are copied to storage, sorted into video, picture or audio, and stored as messages. Call
 * requests go to a separate VideoService process and wait in mPendingIntent until that service
 * reports through the binder that it has started. A Handler chains city lookup, weather fetch and
 * an online text message, and an AIDL binder exposes SDK calls to other processes.
 */
package com.tencent.device;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obbetia.sweepstakes.SweepStakesAgent;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyService;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.obbetia.media.ResourceType;
import com.obbetia.model.ClientContextPayload;
import com.obbetia.model.MediaInfo;
import com.obbetia.utils.CryptoUtils;
import com.obbetia.utils.DBUtil;
import com.obbetia.voip.R;
import com.obbetia.voip.SkyAvengerApplication;
import com.obbetia.voip.SkyAvengerLoad;
import com.obbetia.voip.device.AuthPreferences;
import com.obbetia.voip.device.CallStateHelper;
import com.obbetia.voip.device.ChannelUtils;
import com.obbetia.voip.device.DeviceUtils;
import com.obbetia.voip.views.NotificationHelper;
import com.obbetia.voip.weather.Weather;
import com.obbetia.voip.weather.WeatherGroup;
import com.obbetia.voip.weather.WeatherParser;
import com.obbetia.voip.tv.SkyTVAvengerHome;
import com.obbetia.voip.tv.test.CordovaTestActivity;
import com.obbetia.voip.wxvideoplayer.util.SystemUtils;
import com.tencent.av.VideoService;
import com.elraro.media.api.SkyMediaApi;
import com.elraro.media.base.SkyMediaItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * Service that owns the native SDK session for the process. The last started instance is published
 * through getInstance, and it also listens for command-connector events through
 * SkyCmdConnectorListener.
 */
public class TXDeviceService extends SkyService implements SkyApplication.SkyCmdConnectorListener {
	static String TAG = "TXDeviceService";
	static {
		// The libraries load in dependency order when the class is first used. A missing library
		// is only printed, so the class still loads, but each native method then throws
		// UnsatisfiedLinkError when called; doFormatChange is the only call here that catches it.
		try {
			System.loadLibrary("stlport_shared");
			System.loadLibrary("txdevicesdk");
			System.loadLibrary("TVSDK");
			System.loadLibrary("ffmpeg_jni");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Intent actions for the broadcasts this service sends. A receiver must register for the
	 * constant's value, not its name.
	 */
	public static final String OnGetSociallyNumber = "OnGetSociallyNumber";
	public static final String OnFetchAddFriendInfo = "OnFetchAddFriendInfo";
	public static final String OnReqAddFriend = "OnReqAddFriend";
	public static final String OnConfirmAddFriend = "OnConfirmAddFriend";
	public static final String OnDelFriend = "OnDelFriend";
	public static final String OnModifyFriendRemark = "OnModifyFriendRemark";
	public static final String OnFriendListChange = "OnFriendListChange";

	public static final String BinderListChange = "BinderListChange";
	public static final String OnEraseAllBinders = "OnEraseAllBinders";

	public static final String StartVideoChatActivity = "StartVideoChatActivity";
	public static final String StartAudioChatActivity = "StartAudioChatActivity";
	public static final String OnSendVideoCall = "OnSendVideoCall";
	public static final String OnSendVideoCallM2M = "OnSendVideoCallM2M";
	public static final String OnSendVideoCMD = "OnSendVideoCMD";
	public static final String OnReceiveVideoBuffer = "OnReceiveVideoBuffer";
	
	public static final String OnRecvLANCommunicationCSReply = "OnRecvLANCommunicationCSReply";
	
	public static final String OnReceiveDataPoint = "OnReceiveDataPoint";

	/**
	 * The action string differs from the field name because it is wrapped in underscores, so
	 * listeners must register with this constant and not with a literal copy of its name.
	 */
	public static final String OnReceiveWifiInfo = "__OnReceiveWifiInfo__";

	/******** OTAUpdate *******/
	public static final String OTAOnNewPkgCome = "OTAOnNewPkgCome";
	public static final String OTAOnDownloadProgress = "OTAOnDownloadProgress";
	public static final String OTAOnDownloadComplete = "OTAOnDownloadComplete";
	public static final String OTAOnUpdateConfirm = "OTAOnUpdateConfirm";

	/******** OnReceiveAddFriendReq *******/
	public static final String OnReceiveAddFriendReq = "OnReceiveAddFriendReq";

	/**
	 * Message codes for WeatherHandler. MSG_GET_CITY leads to MSG_GET_CITY_SUCCESS, then to
	 * MSG_GET_WEATHER_SUCCESS, which sends the text. MSG_GET_AUTH_PIC starts the picture download,
	 * and MSG_QUALIFY_REQ is posted with a delay after list refreshes.
	 */
	private static final int MSG_GET_CITY = 255;
	private static final int MSG_GET_CITY_SUCCESS = 256;
	private static final int MSG_GET_WEATHER_SUCCESS = 257;
	private static final int MSG_GET_AUTH_PIC = 258;
	private static final int MSG_QUALIFY_REQ = 259;
	
	public static final boolean NetworkSettingMode = false;

	/**
	 * Set in onStart and cleared in onDestroy, so getInstance returns null before the first start
	 * and after destruction. The binder and VoiceReqReceiver both call through it.
	 */
	static private TXDeviceService mServiceInstance = null;
	/**
	 * Created in onCreate and shared by updateCallState and sendMsgCount. Being single-threaded,
	 * it runs their tasks one at a time in submission order, off the main thread.
	 */
	private static ExecutorService mSingleThreadExecutor = null;
	private TXDeviceServiceBinder mServiceBinder = null;
	private SkyAvengerApplication app;
	private NotificationHelper mSkyNotifaction;

	/**
	 * Created lazily in onStart or in the call receiver. Both run on the main thread, so the
	 * posted runnables, including showCustomToast, execute on the main looper.
	 */
	private Handler mToastMessageHandler = null;

	public static final String OperationResult = "OperationResult";
	public static final String WifiInfo_SSID = "WifiInfo_SSID";
	public static final String WifiInfo_PASS = "WifiInfo_PASS";
	public static final String WifiInfo_IP = "WifiInfo_IP";
	public static final String WifiInfo_PORT = "WifiInfo_PORT";

	public static final int ERR_CODE_FRIEND_NULL = 0;
	public static final int ERR_CODE_FRIEND_INVALID_DIN = 8001;
	public static final int ERR_CODE_FRIEND_INVALID_SENDER = 8002;
	public static final int ERR_CODE_FRIEND_SEND_FAILED = 8003;
	public static final int ERR_CODE_FRIEND_NO_RETURN_SOCIALLYNUM = 8004;
	public static final int ERR_CODE_FRIEND_TIMEOUT = 8005;
	public static final int ERR_CODE_FRIEND_INVALID_FRIEND_DIN = 8006;
	public static final int ERR_CODE_FRIEND_INVALID_DEVICE_NAME = 8007;
	public static final int ERR_CODE_FRIEND_ADD_SELF_AS_A_FRIEND = 8008;
	public static final int ERR_CODE_FRIEND_DEVICE_NO_BINDER = 37;
	public static final int ERR_CODE_FRIEND_FRIEND_COUNT_EXCEED = 38;
	
	
	
	public static final int ERR_CODE_FRIEND_REQ_EXPIRED = 52;
	public static final int ERR_CODE_FRIEND_IS_ALREADY_FRIEND = 51;
	
	public static final int ERR_CODE_FRIEND_MY_FRIEND_COUNT_EXCEED = 53;
	
	public static final int ERR_CODE_FRIEND_DEVICE_TYPE_UNSUPPORT_ADD_FRIEND = 130;
	
	
	
	public static final int ERR_CODE_FRIEND_UNSUPPORT_ADD_FRIEND = 129;

	/**
	 * The channel and file type codes are passed to the native send calls. downloadAuthPicFile
	 * sends its picture with transfer_filetype_other.
	 */
	public static final int transfer_channeltype_FTN = 1;
	public static final int transfer_channeltype_MINI = 2;

	public static final int transfer_filetype_image = 1;
	public static final int transfer_filetype_video = 2;
	public static final int transfer_filetype_audio = 3;
	public static final int transfer_filetype_other = 4;

	public static final int SDK_RUN_MODE_DEFAULT = 0;
	public static final int SDK_RUN_MODE_LOW_POWER = 1;

	public static final boolean VideoProcessEnable = true;
	public static final boolean VideoHardEncodeEnable = false;
	public static final boolean VideoHardDecodeEnable = false;
	
	public static final int NETWORK_TYPE_WIFI 				= 1;
	public static final int NETWORK_TYPE_MOBILE 			= 2;
	public static final int NETWORK_TYPE_UNICOM 			= 3;
	public static final int NETWORK_TYPE_TELECOM 			= 4;
	public static final int NETWORK_TYPE_HONGKONG 			= 5;

	public static TXDeviceService getInstance() {
		return mServiceInstance;
	}
	/**
	 * The static lists are rebuilt from scratch on every friend or binder callback and read by
	 * getFriendOrBinder. mQQFriendCache only holds placeholders made by getFriendInfo for unknown
	 * uins, and this class never removes its entries.
	 */
	public static final ArrayList<FriendInfo> mFriendList = new ArrayList<FriendInfo>();
	public static final ArrayList<FriendInfo> mBinderList = new ArrayList<FriendInfo>();
	private static final HashMap<String, FriendInfo> mQQFriendCache = new HashMap<String,FriendInfo>();

	/**
	 * The raw array from the last successful onBinderListChange. getfromTXBinderInfo reads it to
	 * find who sent a received file, and it stays null until the first binder list arrives.
	 */
	private TXBinderInfo binderlist[];

	/**
	 * Call intents wait here while VideoService is not running. invokePendingIntent drains them in
	 * arrival order once the video service reports it has started.
	 */
	List<Intent> mPendingIntent = new ArrayList<Intent>();

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the service, the main
	 * thread, so every step of the weather chain and the qualify request is handled there.
	 */
	private Handler WeatherHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_CITY:
				fetchCity();
				break;
			case MSG_GET_CITY_SUCCESS:
				try {
					String city = msg.getData().getString("city");
					Log.d(TAG, "city:" + city);
					fetchWeather(city);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "handler fetch city error:" + e.getMessage());
				}
				break;
			case MSG_GET_WEATHER_SUCCESS:
				try {
					String weather = msg.getData().getString("weather");
					Log.d(TAG, "weather:" + weather);
					// A weather report reaches this point only after a city lookup succeeded. It
					// is sent as a text message with format 2 and no explicit target list.
					sendTextMsg(weather, 2, null);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "handler fetch weather error:" + e.getMessage());
				}
				break;
			case MSG_GET_AUTH_PIC:
				downloadAuthPicFile(getApplicationContext(), "http://fs.vendor.example/videochat/qq_auth/auth.jpg");
				break;
			case MSG_QUALIFY_REQ:
				// The qualify request is sent only when the home screen or the test activity is
				// the base of the front task. Otherwise the delayed message is dropped without
				// retry.
				if (isHomeTopShown()) {
					SweepStakesAgent.getInstance(TXDeviceService.this)
							.async("http://push.vendor.example:8686/api/qyq/qualifyreqverify");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because the context here is a service or receiver
	 * context, not an activity. The loader gets tab=contact so it opens on contacts.
	 */
	private void startHomeActivityorBinderActivity(Context context) {
		Intent i = new Intent();
		i.setClass(context, SkyAvengerLoad.class);
		i.putExtra("tab", "contact");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/**
	 * Brings up the loader only when another package's activity is in front. If this app is
	 * already showing, nothing is started, which avoids stacking a second loader.
	 */
	private void startTVAvengerHomeActivity() {
		if (isApplicationBroughtToBackground(this)) {
			Intent i = new Intent();
			i.setClass(this, SkyAvengerLoad.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	}

	/**
	 * Returns true only when the top activity of the front task belongs to another package. It
	 * returns false when the task list is empty, so "unknown" is treated as foreground.
	 */
	private boolean isApplicationBroughtToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return mServiceBinder;
	}
	/**
	 * Handles call and contact requests that arrive as broadcasts. It is registered in onCreate
	 * for the initiateCall and openContact actions.
	 */
	BroadcastReceiver mVideoCallReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("jdoe", "receive action:"+intent.getAction());
			// Removing the sticky copy stops the same request from being delivered again the next
			// time a receiver registers for this action.
			removeStickyBroadcast(intent);
			if("initiateCall".equals(intent.getAction())){//视频开始
				// The defaults are peerId 0 and dinType 1, so a broadcast without extras still
				// produces a call attempt to peer 0.
				final long peerId = intent.getLongExtra("peerId",0);
				final int dinType = intent.getIntExtra("dinType",1);

				// onReceive runs on the main thread, so a Handler made here binds to the main
				// looper, the same one onStart would use.
				if (mToastMessageHandler == null) {
					mToastMessageHandler = new Handler();
				}

				mToastMessageHandler.post(new Runnable() {

					@Override
					public void run() {
						startVideoChatActivity(peerId,dinType);
					}
				});
			}else if("openContact".equals(intent.getAction())){
				String aiStatus = DeviceUtils.getAiStatus();
				Log.d(TAG, "ai status:"+aiStatus);
				// The screen is turned on only when the status is the string "1". The contact
				// screen is opened either way.
				if ("1".equals(aiStatus)){//开屏
					DeviceUtils.openScreen();
				}//开屏不影响函数执行
				startHomeActivityorBinderActivity(context);//启动主界面
			}
		}
		
	};
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The binder and executor are created before anything else because the final
		// updateCallState call submits work to mSingleThreadExecutor, which must not be null by
		// then.
		mServiceBinder = new TXDeviceServiceBinder();
		mSingleThreadExecutor = Executors.newSingleThreadExecutor();
		mJsReceiver = new JsReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("send_txt_msg_action");
		// Only this app sends the text action, so it is not exported; the qualify action stays
		// open to other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mJsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			filter = new IntentFilter();
		}
		// On releases below 33 both actions sit in one filter and one registration. On 33 and
		// later the filter was replaced, so this second registration carries only the qualify
		// action. The single unregisterReceiver in onDestroy removes every registration of
		// mJsReceiver.
		filter.addAction("qualify_activity_action");
		registerReceiver(mJsReceiver, filter);
		
		mVoiceReqReceiver = new VoiceReqReceiver();
		IntentFilter voicefilter = new IntentFilter();
		voicefilter.addAction("voice_req_action");
		registerReceiver(mVoiceReqReceiver, voicefilter);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("initiateCall");
		intentFilter.addAction("openContact");
		registerReceiver(mVideoCallReceiver, intentFilter);
		// Records an idle video call state at startup on the executor, so stored call state starts
		// clean whatever the previous run left behind.
		updateCallState(false, ClientContextPayload.CallType.video, ClientContextPayload.CallState.idle);
	}
	
	/**
	 * Parameters are final so the runnable can capture them. The database work runs on the single
	 * worker, keeping the calling thread free.
	 */
	private void updateCallState(final boolean isReceiver, final String callType, final String callState){
		mSingleThreadExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				CallStateHelper.updateCallState(TXDeviceService.this,isReceiver,callType,callState);
			}
		});
	}

	@Override
    public void onStart(Intent intent, int startId) {
        Log.d(TAG, "TXDeviceService onStart");
        super.onStart(intent, startId);
        // The default onStartCommand calls onStart on every start request, so the instance is
        // republished and initJNI and initDevice run again for each startService call, not just
        // the first.
        mServiceInstance = this;
        initJNI();
        if (mToastMessageHandler == null)
        {
            mToastMessageHandler = new Handler();
        }
        
        initDevice();
        
        // Any extras on the start intent are forwarded unchanged as a voice_req_action broadcast.
        // VideoReqReceiver then reads peerId and dinType from them to place a call.
        if (intent != null) {
        	Bundle bundle = intent.getExtras();
        	if (bundle != null) {
        		// 语音拨打腾讯qq对讲
        		Intent voiceReqIntent = new Intent("voice_req_action");
        		voiceReqIntent.putExtras(bundle);
                sendBroadcast(voiceReqIntent);
        	}
        }
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Reads the serial id and license saved in preferences and passes them, with a fixed key and
	 * app id, to the native init. Quotas are in bytes: 1024*100 = 102400 for persistent data, and
	 * 1024*1000 = 1024000 each for data and cache. Only the cache path gets a trailing slash.
	 */
	public void initDevice() {
		String strGUID = AuthPreferences.getSnId(this);
		String strLicense = AuthPreferences.getLicenseId(this);
		String strAppName = getResources().getString(R.string.app_name);
		String strPublicKey = "04EDC7014DCFE576FC1258F91DEB5786DA31F1C21CD721B53B4715B7071CD485DB4BD2110242CA6E6C7899973AD3D9FE60";
		long appId = 1700002545;
		
		init(strAppName, strLicense.getBytes(), strGUID, strPublicKey, appId, 1, VideoProcessEnable ? 1 : 0,
	            0, this.getFilesDir().getAbsolutePath(), 1024 * 100, getFilesDir().getAbsolutePath(), 1024 * 1000,
	            getCacheDir().getAbsolutePath() + "/", 1024 * 1000);
		
		// Sets up OTA with 300 and a package path of files/ota.apk, then applies
		// CryptoUtils.changeModeFile to the files directory after the SDK may have written into
		// it.
		initOTA(300, getFilesDir().getAbsolutePath() + "/ota.apk");
		CryptoUtils.changeModeFile(getFilesDir().getAbsolutePath());
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "TXDeviceService: onDestroy");
		super.onDestroy();

		// Clearing the instance makes getInstance return null, so the binder paths that call
		// getInstance() need a running service. Receivers are unregistered so they stop firing
		// after destruction.
		mServiceInstance = null;
		mServiceBinder = null;
		if (mJsReceiver != null) {
			this.unregisterReceiver(mJsReceiver);
			mJsReceiver = null;
		}
		if (mVoiceReqReceiver != null) {
			this.unregisterReceiver(mVoiceReqReceiver);
			mVoiceReqReceiver = null;
		}
		if (mVideoCallReceiver != null){
			this.unregisterReceiver(mVideoCallReceiver);
		}
	}

	// 获取SociallyNumber
	private void onGetSociallyNumber(int result, long sociallynumber) {
		// Sends the result and the number as an OnGetSociallyNumber broadcast. Receivers read the
		// OperationResult and "SociallyNumber" extras.
		Log.i(TAG, "onGetSociallyNumber: result:" + result + ", sociallynumber:"
				+ sociallynumber);

		Intent intent = new Intent();
		intent.setAction(OnGetSociallyNumber);
		Bundle bundle = new Bundle();
		bundle.putInt(OperationResult, result);
		bundle.putLong("SociallyNumber", sociallynumber);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	// 刷新好友列表Change
	private void onFriendListChange(int result, TXFriendInfo[] friendList) {
		if (result == 0) {
			showToastMessage("好友列表刷新成功");

			Log.i(TAG, "friendList Fresh Success");
		} else {
			showToastMessage("好友列表刷新失败");
			Log.i(TAG, "friendList Fresh Failed");

		}
		// A null list ends processing after the log, so no database sync, qualify request or
		// broadcast happens for it.
		if (friendList == null)
		{
			Log.i(TAG, "onFriendListChange: friendList is null ");			
		}else{
			Log.i(TAG, "onFriendListChange: result:" + result
				+ ", friendList size:" + (friendList == null ? 0 : friendList.length));
			// Each friend becomes a TXBinderInfo so syncBinderDB can store friends in the same
			// table as binders, marked with BINDER_TYPE_FRIEND.
			List<TXBinderInfo> friendsList = new ArrayList<TXBinderInfo>();
			for (int i = 0; i < friendList.length; ++i) {
				TXBinderInfo friend = convertFriendInfo2BinderInfo(friendList[i]);
				friendsList.add(friend);
			}
			//同步好友列表
			DBUtil.getInstance(this).syncBinderDB(friendsList, TXBinderInfo.BINDER_TYPE_FRIEND);
			
			// Schedules the qualify check two seconds after the refresh. onBinderListChange
			// schedules the same message, so two refreshes can trigger two checks.
			WeatherHandler.sendEmptyMessageDelayed(MSG_QUALIFY_REQ,2000);
			Intent intent = new Intent();
			intent.setAction(OnFriendListChange);
			Bundle bundle = new Bundle();
			bundle.putInt(OperationResult, result);
			bundle.putParcelableArray("FriendList", friendList);
			// The static list is cleared and refilled in place, so readers on other threads can
			// briefly see it empty or partly filled.
			mFriendList.clear();
			if (friendList != null) for (TXFriendInfo info : friendList)
			{
				FriendInfo friendInfo = new FriendInfo();
				friendInfo.nickName = info.getAdminRemark();
				friendInfo.devName = info.getDeviceName();
				// Friends are tagged with type 3, while binders keep the SDK's binder_type, so
				// FriendInfo.type tells the two apart.
				friendInfo.type = 3;//好友
				friendInfo.uin = "" + info.friend_din;
				friendInfo.headUrl = info.head_url;
				friendInfo.devType = info.device_type;
				friendInfo.devDiscript = info.str_device_type;
				mFriendList.add(friendInfo);
			}
			intent.putExtras((bundle));
			sendBroadcast(intent);
		}
	}
	/**
	 * 转换binderinfo
	 * @param binder
	 * @return
	 */
	private TXBinderInfo convertFriendInfo2BinderInfo(TXFriendInfo binder) {
		Log.d(TAG, binder.toString());
		// Maps friend_din to tinyid and device_name to nick_name, and always sets the gender to
		// male. Note that this uses device_name, while onFriendListChange takes
		// FriendInfo.nickName from getAdminRemark.
		TXBinderInfo ret_binder = new TXBinderInfo();
		if (binder != null) {
			ret_binder.binder_type = TXBinderInfo.BINDER_TYPE_FRIEND;
			ret_binder.tinyid = binder.friend_din;
			ret_binder.nick_name = binder.device_name;
			ret_binder.binder_gender = TXBinderInfo.BINDER_GENDER_MALE;
			ret_binder.head_url = binder.head_url;
		}
		else
			ret_binder = null;
		return ret_binder;
	}
	// 查询好友信息
	private void onFetchAddFriendInfo(int result, TXFriendInfo friendInfo) {
		// A null friendInfo is logged with din 0 and still broadcast, as a null FriendInfo extra.
		Log.i(TAG, "onFetchAddFriendInfo: result:" + result + ", friend din:"
				+ (friendInfo == null ? 0 : friendInfo.friend_din));
		Intent intent = new Intent();
		intent.setAction(OnFetchAddFriendInfo);
		Bundle bundle = new Bundle();
		bundle.putInt(OperationResult, result);
		bundle.putParcelable("FriendInfo", friendInfo);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	// 请求添加好友
	private void onReqAddFriend(int result) {
		Log.i(TAG, "onReqAddFriend: result:" + result);
		Intent intent = new Intent();
		intent.setAction(OnReqAddFriend);
		Bundle bundle = new Bundle();
		bundle.putInt(OperationResult, result);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	// 添加好友确认
	private void onConfirmAddFriend(int result) {
		Log.i(TAG, "onConfirmAddFriend: result:" + result);
		Intent intent = new Intent();
		intent.setAction(OnConfirmAddFriend);
		Bundle bundle = new Bundle();
		bundle.putInt(OperationResult, result);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	// 删除好友
	private void onDelFriend(int result) {
		Log.i(TAG, "onDelFriend: result:" + result);
		Intent intent = new Intent();
		intent.setAction(OnDelFriend);
		Bundle bundle = new Bundle();
		bundle.putInt(OperationResult, result);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	// 修改好友备注名
	private void onModifyFriendRemark(int result) {
		Log.i(TAG, "onModifyFriendRemark: result:" + result);
		Intent intent = new Intent();
		intent.setAction(OnModifyFriendRemark);
		Bundle bundle = new Bundle();
		bundle.putInt(OperationResult, result);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	// 获取添加好友信息
	private void onReceiveAddFriendReq(long socialNumber,
			TXFriendInfo friendInfo, String validationMsg) {
		// The broadcast goes out before the request is stored with addFriendReq, so a receiver
		// that reads the database at once may not see the new request yet.
		Log.i(TAG,
				"onReceiveAddFriendReq: friend din:" + (friendInfo == null ? 0 : friendInfo.friend_din)
						+ ", validationMsg:" + validationMsg);
		Intent intent = new Intent();
		intent.setAction(OnReceiveAddFriendReq);
		Bundle bundle = new Bundle();
		bundle.putParcelable("FriendInfo", friendInfo);
		bundle.putString("ValidationMsg", validationMsg);
		bundle.putLong("SocialNumber", socialNumber);
		intent.putExtras(bundle);
		sendBroadcast(intent);
		
		DBUtil.getInstance(this).addFriendReq(friendInfo);
	}

	private void onReceiveWifiInfo(String ssid, String password, int ip,
			int port) {
		// The log line masks the password, but the full password, SSID, ip and port still go out
		// in the broadcast extras.
		Log.i(TAG, "onReceiveWifiInfo: ssid[" + ssid + "] , password[***], ip["
				+ ip + "], port[" + port + "]");
		Intent intent = new Intent();
		intent.setAction(OnReceiveWifiInfo);
		Bundle bundle = new Bundle();
		bundle.putInt(WifiInfo_IP, ip);
		bundle.putInt(WifiInfo_PORT, port);
		bundle.putString(WifiInfo_SSID, ssid);
		bundle.putString(WifiInfo_PASS, password);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	// 解绑所有用户
	private void onEraseAllBinders(int error) {
		Log.i(TAG, "onEraseAllBinders: error =  " + error);
		// error 0 means every binder was removed. The code goes out unchanged as OperationResult.
		if (error == 0) {
			showToastMessage("解绑所有用户成功");
		} else {
			showToastMessage("解绑所有用户失败");
		}
		Intent intent = new Intent();
		intent.setAction(OnEraseAllBinders);
		Bundle bundle = new Bundle();
		bundle.putInt(OperationResult, error);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	private void onWlanUploadRegInfoSuccess() {
		Log.i(TAG, "onWlanUploadRegInfoSuccess: ");
		showToastMessage("成功上传设备注册信息到服务器");
		// The QR code URL is fetched here only to be logged.
		String strUrl = this.getQRCodeUrl();
		Log.i(TAG, "getQRCodeUrl:" + strUrl);
	}

	private boolean firstBindedFlag = false;
	private void onBindCallback(long videoServerUin, int seq) {
		Log.i(TAG, "onBindCallback: " + videoServerUin + " " + seq);
		// seq 0 marks a first bind. The camera-detect flag is reset and binders, media, friend
		// requests and call state are wiped, so the new owner starts with no history. Any other
		// seq keeps the stored data.
		if (seq == 0) {
			firstBindedFlag = true;
			showToastMessage("设备被绑定成功");
			AuthPreferences.putCameraDetectFlag(this, false);
			DBUtil.getInstance(this).deleteAllBinder();
			DBUtil.getInstance(this).deleteAllMedia();
			DBUtil.getInstance(this).deleteAllFriendReq();
			DBUtil.getInstance(this).deleteCallState();
		} else
			showToastMessage("设备已经被绑定");
	}
	
	private void sendAuthPic2QQ(){
		Log.i(TAG, "sendAuthPic2QQ");
		// Deletes any old auth.jpg and auth_thumb.jpg first so a fresh download replaces them. The
		// download then starts on the handler through MSG_GET_AUTH_PIC.
		String auth = this.getFilesDir().getAbsolutePath()+"/"+"auth.jpg";
		String auth_thumb = this.getFilesDir().getAbsolutePath()+"/"+"auth_thumb.jpg";
		File localFile1 = new File(auth);
		File localFile2 = new File(auth_thumb);
		if ((localFile1 != null) && (localFile1.exists()))
		    localFile1.delete();
		if ((localFile2 != null) && (localFile2.exists()))
		    localFile2.delete();
		
		WeatherHandler.sendEmptyMessage(MSG_GET_AUTH_PIC);
	}
	
	private static void downloadAuthPicFile(final Context ctx,final String url) {
	    // The handler accepts only image/png and image/jpeg responses, and any other content type
	    // goes to onFailure. A new client is created for each call.
	    final AsyncHttpClient client = new AsyncHttpClient();
	    String[] allowedContentTypes = new String[] { "image/png", "image/jpeg" };
	    client.get(url, new BinaryHttpResponseHandler(allowedContentTypes) {
	        @Override
	        public void onStart() {
	            super.onStart();
	            Log.d(TAG, "downloadedFile onStart");
	        }

	        @Override
	        public void onSuccess(int statusCode, Header[] headers,
	                byte[] binaryData) {
	        	Log.d(TAG, "downloadedFile onSuccess");
	        	File file = null;
	        	// The file name comes from the URL through CryptoUtils.getFileNameWithSuffix, and
	        	// any existing file with that name is deleted first.
	        	String tempPath = ctx.getFilesDir().getAbsolutePath() + "/"+CryptoUtils.getFileNameWithSuffix(url);
	            file = new File(tempPath);
	            if (file.exists()) file.delete();
	            try {
	                try {
	                    file.createNewFile();
	                    OutputStream stream = new FileOutputStream(file);
	                    stream.write(binaryData);
	                    stream.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            } finally {}
	            // The picture message is sent even if writing the file failed. It has no explicit
	            // target list and uses transfer_filetype_other.
	            sendPictureMsg(file.getAbsolutePath(),file.getAbsolutePath(),
	            		ctx.getString(R.string.add_friend_guide),
	            		ctx.getString(R.string.add_friend_hint),
	            		ctx.getString(R.string.click_view_family_picture),
	            		transfer_filetype_other, null);
	            
	        }

	        @Override
	        public void onFailure(int statusCode, Header[] headers,
	                byte[] binaryData, Throwable error) {
	        	Log.d(TAG, "downloadedFile onFailure");
	        }
	        @Override
	        public void onProgress(int bytesWritten, int totalSize) {
	            super.onProgress(bytesWritten, totalSize);
	        }
	    });
	}

	/**
	 * A refreshed binder list is used to rebuild mBinderList, save binderlist, store the account
	 * numbers, sync the database and broadcast the change. An empty list after a successful
	 * refresh is treated as an unbind.
	 */
	private void onBinderListChange(int error, TXBinderInfo listBinder[]) {
		if (error == 0) {
			showToastMessage("绑定者列表刷新成功");
			Log.i(TAG, "BinderList Fresh Success");
		} else {
			showToastMessage("绑定者列表刷新失败");
			Log.i(TAG, "BinderList Fresh Failed");
		}

		if (listBinder == null)
			Log.i(TAG, "onBinderListChange: listBinder is null ");
		else {
			Log.i(TAG, "onBinderListChange: count = " + listBinder.length);
			// Null entries are skipped for mBinderList, but binderlist keeps the raw array with
			// its nulls.
			mBinderList.clear();
			for (int i = 0; i < listBinder.length; i++) {
				if (listBinder[i] == null)
					Log.i(TAG, "onBinderListChange: listBinder[" + i
							+ "] is null ");
				else {
					FriendInfo friendInfo = new FriendInfo();
					friendInfo.nickName = listBinder[i].getNickName();
					friendInfo.type = listBinder[i].binder_type;
					friendInfo.uin = "" + listBinder[i].tinyid;
					friendInfo.headUrl = listBinder[i].head_url;
					mBinderList.add(friendInfo);
					Log.i(TAG,"onBinderListChange: " + listBinder[i].binder_type
						+ " " + listBinder[i].tinyid + "  "
						+ listBinder[i].getNickName() + " "
						+ listBinder[i].binder_gender+" "+listBinder[i].head_url);
				}
			}

			// The saved array lets onTransferComplete find the sender of a file later. It is
			// replaced only when a non-null list arrives.
			binderlist = listBinder;//保存绑定者列表
			// 获取SociallyNumber
			long sociallynumber = this.getSociallyNumber();
			// Only positive values are stored, so a 0 or negative result keeps the previously
			// saved socially number and self din.
			if (sociallynumber > 0)	AuthPreferences.putSociallyNumber(this, sociallynumber);
			// 获取SelfDin
			long selfdin = this.nativeGetSelfDin();
			if (selfdin > 0) AuthPreferences.putSelfDin(this, selfdin);
			WeatherHandler.sendEmptyMessageDelayed(MSG_QUALIFY_REQ,2000);
			if (firstBindedFlag) {
				firstBindedFlag = false;
			}
			
			List<TXBinderInfo> binderList = new ArrayList<TXBinderInfo>();
			// The same array is copied into a List for syncBinderDB, marked as owner or sharer,
			// and null entries are copied too.
			for (int i=0;i<binderlist.length;i++){
				TXBinderInfo binder = binderlist[i];
				binderList.add(binder);
			}
			//同步绑定者列表
			DBUtil.getInstance(this).syncBinderDB(binderList, TXBinderInfo.BINDER_TYPE_OWNER_OR_SHARER);
			Intent intent = new Intent();
			intent.setAction(BinderListChange);
			Bundle bundle = new Bundle();
			bundle.putParcelableArray("binderlist", listBinder);
			intent.putExtras(bundle);
			sendBroadcast(intent);
			
			// A successful refresh with zero binders means the device is no longer bound. For
			// example, error 0 with a list of length 0 wipes binders, media, friend requests and
			// call state.
			if (error == 0 && binderList.size() <= 0){//解绑 删除所有历史消息 重置通话列表
				DBUtil.getInstance(this).deleteAllBinder();
				DBUtil.getInstance(this).deleteAllMedia();
				DBUtil.getInstance(this).deleteAllFriendReq();
				DBUtil.getInstance(this).deleteCallState();
			}
		}
	}

	// 登录成功回调
	private void onLoginComplete(int error) {
		Log.i(TAG, "onLoginComplete: error =  " + error);
		// The files directory mode is reapplied after login whatever the result. A failed login
		// clears the stored auth info, so the next initDevice reads fresh credentials.
		CryptoUtils.changeModeFile(getFilesDir().getAbsolutePath());
		if (error == 0) {
			showToastMessage("登录成功");
		} else {
			showToastMessage("登录失败");
			AuthPreferences.clearAuthInfo(this);
		}
	}
	
	
    /**
     * Maps a transfer cookie, as a string, to the sender id recorded by onReceiveFile.
     * onTransferComplete reads the entry and removes it.
     */
    private Map<String, String> transfer_cookie = new HashMap<String, String>();
    /**
     * Both periods are 7200000 ms, two hours. They are the minimum gap between new-message
     * notifications and between weather reports.
     */
    private long period_new_msg_notify = 7200000L;
    private long period_weather_notify = 7200000L;
	/**
	 * Returns true when the base activity of the front task is the home screen or the test
	 * activity. Up to 20 tasks are fetched, but the later ones are only logged.
	 */
	private boolean isHomeTopShown(){
    	boolean retValue = false;
    	Intent homeIntent = new Intent(this,SkyTVAvengerHome.class);
    	Intent rafferIntent = new Intent(this,CordovaTestActivity.class);
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> appTask = am.getRunningTasks(20);
        if(appTask.size()>0){
        	if(appTask.get(0).baseActivity.equals(homeIntent.getComponent()) || appTask.get(0).baseActivity.equals(rafferIntent.getComponent())){
       		 retValue = true;
       	}
       	
           for(RunningTaskInfo task : appTask){
           	Log.d(TAG, "task:"+task.baseActivity.getClassName()+"/"+task.topActivity.getClassName());
           }
        }
    	return retValue;
    }

    private void fetchCity(){
    	// URL encoding is turned off and a Chinese Accept-Language is forced. The response must be
    	// JSON with a "city" field.
    	AsyncHttpClient client = new AsyncHttpClient();
    	client.setURLEncodingEnabled(false);
		client.addHeader("Accept-Language", "force;zh-CN");
		client.get("http://voice.vendor.example/voiceService/third/GetLocation", new JsonHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					Message city_success = new Message();
					city_success.what = MSG_GET_CITY_SUCCESS;
					Bundle city = new Bundle();
					// If the "city" key is missing, getString throws, the exception is caught and
					// printed, and the weather chain stops with no retry.
					city.putString("city", response.getString("city"));
					city_success.setData(city);
					WeatherHandler.sendMessage(city_success);
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e){
					e.printStackTrace();
					Log.e(TAG,"get city error:"+e.getMessage());
				}
			}

			@Override
			protected Object parseResponse(byte[] responseBody)
					throws JSONException {
				
				return super.parseResponse(responseBody);
			}
		});
    }
    
    private void fetchWeather(String city){
		AsyncHttpClient client = new AsyncHttpClient();
		client.setURLEncodingEnabled(false);
		WeatherHttpResponseHandler handler = new WeatherHttpResponseHandler();
		// The city is appended to the query as it is, since URL encoding is disabled on this
		// client.
		client.get("http://weather.vendor.example/Framework/tvos/index.php?_r=weather/weatherAction/GetWeather&_new&ws&city="+city, handler);
    }
	
    /**
     * parseResponse turns the body into a WeatherGroup, and onSuccess formats the first day into
     * text and posts it as MSG_GET_WEATHER_SUCCESS.
     */
    class WeatherHttpResponseHandler extends BaseJsonHttpResponseHandler<WeatherGroup> {
        private WeatherGroup weatherGroup;
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, WeatherGroup response){
        	weatherGroup = response;
        	Log.d(TAG, "onSuccess>> " + (weatherGroup == null));
        	if (weatherGroup != null){
				Message weather_success = new Message();
				weather_success.what = MSG_GET_WEATHER_SUCCESS;
				Bundle city = new Bundle();
				try {
				Weather[] weathers = response.getWeathers();
				if(weathers != null && weathers.length > 0) {
					// Builds four lines after the header, for example "CityName Sunny", "5~12°C",
					// "wind 3级" and date with weekday. Only weathers[0] is used, and an empty
					// array sends nothing.
					String current_weather = "设备已上线:\n";
					current_weather+=weathers[0].getCity() + " " + weathers[0].getWeatherDesc() + "\n";
					current_weather+=weathers[0].getMinDegree() + "~" + weathers[0].getMaxDegree() + "°C" + "\n";
					current_weather+=weathers[0].getWind() + " " + weathers[0].getFlow() + "级" + "\n";
					current_weather+=weathers[0].getDate() + " "+weathers[0].getWeekDay();
					
					city.putString("weather", current_weather);
					weather_success.setData(city);
					WeatherHandler.sendMessage(weather_success);
				}
				} catch (NullPointerException e) {
					e.printStackTrace();
					Log.e(TAG,"get weather error:"+e.getMessage());
				} catch (Exception e){
					Log.e(TAG,"get weather error:"+e.getMessage());
				}
        	}
        }
        
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				WeatherGroup errorResponse) {
			Log.d(TAG, "onFailure statusCode >> " + statusCode);
			
		}
		@Override
		protected WeatherGroup parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			Log.d(TAG, "parseResponse>" + rawJsonData);
			// The whole body must be a JSON object. If it is not, JSONObject throws from
			// parseResponse and no weather message is sent.
			JSONObject raw = new JSONObject(rawJsonData);
			return WeatherParser.parseGroup(raw);
		}
    }
    /**
     * Actions are compared without case. Text messages go only to the owner binder from the
     * database and are dropped when there is no owner. A qualify action schedules the check five
     * seconds later.
     */
    public class JsReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equalsIgnoreCase("send_txt_msg_action")) {
				Log.d(TAG, "onReceive send_txt_msg_action");
				String msg = intent.getStringExtra("content");
				TXBinderInfo binder = DBUtil.getInstance(TXDeviceService.this).getOwnerBinder();
				if (binder != null) {
					long[] targetId = { binder.tinyid };
					sendTextMsg(msg, 2, targetId);
				}
			} else if (action.equalsIgnoreCase("qualify_activity_action")) {
				WeatherHandler.sendEmptyMessageDelayed(MSG_QUALIFY_REQ,5000);
			}
		
		}
    	
    }
    /**
     * Places a call from a voice request broadcast. Without extras it shows a toast and brings up
     * the home screen, and with extras it needs a valid peerId and dinType.
     */
    public class VoiceReqReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				Log.e(TAG, "onReceive intent == null");
			} else {
				String action = intent.getAction();
				if (action != null && action.equalsIgnoreCase("voice_req_action")) {
					Log.d(TAG, "onReceive voice_req_action");
					Bundle para = intent.getExtras();
					if (para == null) {// 不带启动参数，打开Home
						Log.e(TAG, "未找到合适的联系人");
						Toast.makeText(context, "未找到合适的联系人", Toast.LENGTH_LONG).show();
						startTVAvengerHomeActivity();
					} 
					else {
						long peerId = para.getLong("peerId", 0);
						int dinType = para.getInt("dinType", -1);
						// Both values must be set: peerId not 0 and dinType not -1, the getter
						// defaults. For example peerId 12345 with dinType 1 starts a call, while a
						// missing dinType gives -1 and is rejected.
						if (peerId != 0 && dinType != -1){
							TXDeviceService serviceInstance = TXDeviceService.getInstance();
							if (serviceInstance != null)
								serviceInstance.startVideoChatActivity(peerId,dinType);
							else
								Log.e(TAG, "serviceInstance == null can not start video chat activity");
						}
						else{
							Log.e(TAG, "呼叫参数不合法");
						}
					}
					
				}
			}
		}
		
	}

	private JsReceiver mJsReceiver;
	private VoiceReqReceiver mVoiceReqReceiver;
	// 上线成功
	private void onOnlineSuccess() {
		Log.i(TAG, "onOnlineSuccess ");
		CryptoUtils.changeModeFile(getFilesDir().getAbsolutePath());
		showToastMessage("上线成功");
		// Requests the binder list again after coming online. The returned array is not used here.
		getBinderList();
		boolean canNotify = false;
		long lastNotifyDate = AuthPreferences.getLastWeatherNotifyDate(this);
		long currentTime = System.currentTimeMillis();
		// A report is allowed once more than two hours have passed since the last one. For
		// example, with last = 1000000 ms, currentTime must exceed 8201000. The timestamp is saved
		// before the fetch, so a failed fetch still waits two hours before the next try.
		if (currentTime - period_weather_notify > lastNotifyDate) canNotify = true;//最后一次通知的时间限制
		if (canNotify) {
			WeatherHandler.sendEmptyMessage(MSG_GET_CITY);
			AuthPreferences.putLastWeatherNotifyDate(this,currentTime);
		}
		Intent intent = new Intent();
		intent.setAction("sky.device.bc.action.online.success");
		sendBroadcast(intent);
	}

	// 离线
	private void onOfflineSuccess() {
		Log.i(TAG, "onOfflineSuccess");
		showToastMessage("### 离线 ###");

	}

	// 发送cookie 相关调用
	private void OnRichMsgSendProgress(int cookie, long process,
			long totalprocess) {
		Log.i(TAG, "OnRichMsgSendProgress: cookie = " + cookie + " progress = "
				+ process + " max_progress = " + totalprocess);
	}
	/**
	 * 丰富消息发送结果回调
	 * 
	 * @param cookie
	 * @param iRet
	 */
	private void OnRichMsgSendRet(int cookie, int iRet) {
		Log.i(TAG, "OnRichMsgSendRet: cookie = " + cookie + " err_code = "
				+ iRet);
	}

	/**
	 * 文本消息发送结果回调
	 * 
	 * @param cookie
	 * @param iRet
	 */
	private void OnTextMsgSendRet(int cookie, int iRet) {
		Log.i(TAG, "OnTextMsgSendRet: cookie = " + cookie + " err_code = "
				+ iRet);
	}
	/**
	 * 模板消息发送结果回调
	 * 
	 * @param cookie
	 * @param iRet
	 */
	private void OnTemplateMsgSendRet(int cookie, int iRet) {
		Log.i(TAG, "OnTemplateMsgSendRet: cookie = " + cookie + " err_code = "
				+ iRet);
	}

	private void onReceiveDataPoint(long from, TXDataPoint arrayDataPoint[])
			throws Exception {
		// Data points are dropped entirely when getSkySecurity is true or the channel is "hbbc".
		// The hbbc case also shows a toast on the handler thread.
		if (SystemUtils.getSkySecurity()) {
			Log.i(TAG, "onReceiveDataPoint: not allow");
			return;
		} else { // 加入渠道判断
			String channel = ChannelUtils.getChannelValue(this);
			if (channel != null && "hbbc".equals(channel)) {
				Log.i(TAG, "onReceiveDataPoint: channel hbbc not allow");
				mToastMessageHandler.post(new Runnable() {
					
					@Override
					public void run() {
						showCustomToast("该版本不支持影视推送！");//hbbc
					}
				});
				return;
			}
		}

		if (arrayDataPoint == null) {
			Log.i(TAG, "onReceiveDataPoint: arrayDataPoint is null ");
			return;
		}

		Log.i(TAG, "onReceiveDataPoint: from = " + from);

		for (int i = 0; i < arrayDataPoint.length; i++) {
			if (arrayDataPoint[i] == null)

				Log.i(TAG, "onReceiveDataPoint: arrayDataPoint[" + i
						+ "] is null");
			else {
				Log.i(TAG,"onReceiveDataPoint: " + arrayDataPoint[i].property_id
								+ " " + arrayDataPoint[i].property_val + " "
								+ arrayDataPoint[i].sequence + " "
								+ arrayDataPoint[i].ret_code);
				String strText = "收到DataPoint Property ID："
						+ arrayDataPoint[i].property_id + "   Property Value："
						+ arrayDataPoint[i].property_val;
				showToastMessage(strText);

				// Only property id 800001 is forwarded, with its value as the "content" extra of
				// the push broadcast. Other ids are logged only.
				if (arrayDataPoint[i].property_id == 800001) {
					Intent intent = new Intent();
					intent.setAction("com.obbetia.voip.push.action.PUSH_MESSAGE");
					intent.putExtra("content", arrayDataPoint[i].property_val);
					this.sendBroadcast(intent);
				}
			}
		}
	}
	private void onAckDataPointResult(int cookie, long u64UIN, int error) {
		String strLog = "onAckDataPointResult: cookie = " + cookie + " u64Uin = " + u64UIN
				+ " err_code = " + error;
		Log.i(TAG, strLog);
		showToastMessage(strLog);
	}
	/**
	 * DataPoint上报结果
	 * @param cookie
	 * @param error
	 */
	private void onReportDataPointResult(int cookie, int error) {
		String strLog = "onReportDataPointResult: cookie = " + cookie
				+ " err_code = " + error;
		Log.i(TAG, strLog);
		showToastMessage(strLog);
	}
	/**
	 * 文件传输进度
	 * @param cookie
	 * @param process
	 * @param totalprocess
	 */
	private void onTransferProgress(long cookie, long process, long totalprocess) {
		Log.i(TAG, "onTransferProgress: cookie = " + cookie + " progress = "
				+ process + " max_progress = " + totalprocess);
	}
	/**
	 * Must run on a looper thread, since it builds a Toast and inflates a view. Callers post it to
	 * mToastMessageHandler. It shows at the bottom center, raised 50 px, for the long duration.
	 */
	private void showCustomToast(String msg) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.custome_toast_layout, null);

		TextView mTxMsg = (TextView) view.findViewById(R.id.toast_info);
		mTxMsg.setText(msg);
		Toast toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
		toast.setView(view);
		toast.show();
	}
	

	/**
	 * Creates the .VIDEO_THUMB folder under the receive folder if it is missing, then resets its
	 * mode through CryptoUtils.changeModeFile.
	 */
	private static void createDefinedVideoThumbnailPath(String currentPath){
		File file = new File(currentPath+"/"+"OBBETIA_AVENGER"+"/"+".VIDEO_THUMB"+"/");
	    if (!file.exists()){
	        file.mkdirs();
	    }
	    CryptoUtils.changeModeFile(currentPath+"/"+"OBBETIA_AVENGER"+"/"+".VIDEO_THUMB"+"/");
	}
	
	/**
	 * Posts a message-count record built from the self din and the owner's nick name and head url.
	 * Nothing is sent when there is no owner binder.
	 */
	private void sendMsgCount(){
		String msg_url = "http://videochat.vendor.example:8080/qyq/stat/msg_add";
	    final HttpClient httpclient=new DefaultHttpClient();
	    final HttpPost httppost = new HttpPost(msg_url);
	    httppost.addHeader("Content-Type", "application/json");
	    TXBinderInfo owner = DBUtil.getInstance(this).getOwnerBinder();
	    if (owner != null) {
	    	JSONObject obj = new JSONObject();
	    	try {
	    		obj.put("set_id",nativeGetSelfDin());
				obj.put("count",1);
				obj.put("set_type","tv");
				obj.put("nick_name", owner.getNickName());
				obj.put("img_src", owner.head_url);
				httppost.setEntity(new StringEntity(obj.toString(), "utf-8"));
			} catch (UnsupportedCharsetException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		    // The request runs on the shared single worker, and it is skipped if the executor was
		    // never created, which happens before onCreate.
		    if (mSingleThreadExecutor != null)
			mSingleThreadExecutor.execute(new Runnable() {

	    			@Override
	    			public void run() {
	    				HttpResponse response = null;
	    			    try {
	    			    	response = httpclient.execute(httppost);
	    			    	Log.d(TAG, "sendMsgCount response:"+response.getStatusLine().getStatusCode());
	    			    } catch (ClientProtocolException e) {
	    			        e.printStackTrace();
	    			    } catch (IOException e) {
	    			        e.printStackTrace();
	    			    }catch (Exception e) {
	    			    	e.printStackTrace();
	    			    }
	    			}
	    		});
		}
	}
	
	/**
	 * 文件传输结果
	 * @param cookie
	 * @param err_code
	 * @param info
	 */
	private void onTransferComplete(long cookie, int err_code,
			TXFileTransferInfo info) {
		// A failed transfer is cancelled at once. On success the file is copied into the receive
		// folder on the current storage, tied to its sender, classified by business_name, stored
		// through addReceiveMsg and announced with a broadcast.
		if (err_code != 0) {
			cancelTransfer(cookie);
		} else {
			DBUtil util = DBUtil.getInstance(this);
			String currentUsePath = CryptoUtils.getCurrentUsedPathWithInternalSpace(this);
			// No usable storage path. On the two listed devices a video is cancelled with a
			// notice. Every other case shows a storage warning and cancels, with a different
			// message when the app is in the background.
			if (currentUsePath == null || TextUtils.isEmpty(currentUsePath)){
				if (Build.DEVICE != null && (Build.DEVICE.equals("rtd299x_tv010")||Build.DEVICE.equals("rtd299x_tv010_4k")) && info.business_name.equals("VideoMsg")) {
					cancelTransfer(cookie);
					mToastMessageHandler.post(new Runnable() {
						public void run() {
							showCustomToast("该机型暂不支持接收视频文件，敬请稍后！");
						}
					});
				}
				else {
					mToastMessageHandler.post(new Runnable() {
						public void run() {
							if (DeviceUtils.isApplicationBroughtToBackground(TXDeviceService.this))
								showCustomToast("亲友圈：请插入SD卡或U盘或检查磁盘空间");
							else
								showCustomToast("请插入SD卡或U盘或检查磁盘空间");
						}
					});
					cancelTransfer(cookie);
					Log.e(TAG,"onTransferComplete 中断传输 存储空间不足  transfer_cookie = " + cookie);
				}
			}else{
				createDefinedVideoThumbnailPath(currentUsePath);
				String fileName = CryptoUtils.getFileName(info.file_path);
				File receiveDir = new File(currentUsePath+"/"+"OBBETIA_AVENGER");
				// Falls back to a generated name when the name is empty or resolves outside the
				// receive folder. For example "../x" becomes SkyQQReceiveVideoMsg plus the current
				// millis.
				if (fileName == null || TextUtils.isEmpty(fileName)
						|| !isFileInsideDir(receiveDir, new File(receiveDir, fileName))){
					fileName = "SkyQQReceive"+info.business_name+System.currentTimeMillis();
				}
				String filePath = currentUsePath+"/"+"OBBETIA_AVENGER"+"/"+fileName;
				long sTime = System.currentTimeMillis();
				CryptoUtils.copyFile(info.file_path,currentUsePath+"/"+"OBBETIA_AVENGER"+"/"+fileName);
				long eTime = System.currentTimeMillis();
	
				Log.d(TAG, "copy time = "+(eTime - sTime));
				MediaInfo mediaInfo = new MediaInfo();
				// onReceiveFile must have stored this cookie first. If it did not, get returns
				// null and Long.parseLong throws NumberFormatException.
				long from = Long.parseLong(this.transfer_cookie.get(String.valueOf(cookie)));
				TXBinderInfo fromTXBinderInfo = getfromTXBinderInfo(from);//查from binder
				// A sender missing from binderlist cancels the transfer, and its cookie entry
				// stays in transfer_cookie.
				if (null == fromTXBinderInfo) {
					cancelTransfer(cookie);
					return;
				}
				mediaInfo.binderGender = fromTXBinderInfo.binder_gender;
				mediaInfo.tinyid = fromTXBinderInfo.tinyid;
				mediaInfo.nickName = fromTXBinderInfo.getNickName();
				transfer_cookie.remove(String.valueOf(cookie));
				mediaInfo.filePath=filePath;
				File localFile = new File(filePath);
				//是否应该通知用户 收到新消息
				boolean canNotify = false;
				long lastNotifyDate = AuthPreferences.getLastNotifyDate(this);
				final long currentTime = System.currentTimeMillis();
				// Uses the same two-hour rule as weather. The stamp is written only inside the
				// posted runnable, so two files arriving close together can both notify.
				if (currentTime - period_new_msg_notify > lastNotifyDate) canNotify = true;//最后一次通知的时间限制
				final boolean canNotifyUser = canNotify;
				
				if (info.business_name.equals("VideoMsg")) {
					String device = Build.DEVICE;
					if (device != null && (device.equals("rtd299x_tv010")||device.equals("rtd299x_tv010_4k"))) {//暂不支持视频接收
						cancelTransfer(cookie);
						mToastMessageHandler.post(new Runnable() {
							
							@Override
							public void run() {
								showCustomToast("该机型暂不支持接收视频文件，敬请稍后！");
							}
						});
						return;
					}
					
					// Only .3gp and .mp4 are kept as video. Any other ending cancels the transfer
					// after the copy, and nothing is recorded.
					if ((filePath != null) && (!filePath.endsWith(".3gp") && (!filePath.endsWith(".mp4")))) {
						cancelTransfer(cookie);
						return;
					}
					else{
						mediaInfo.mediaType = ResourceType.VIDEO;
						
						String videoThumbPath = currentUsePath + "/" + "OBBETIA_AVENGER" + "/" + ".VIDEO_THUMB" + "/";
						// The current millis make the thumbnail name unique. thumbnailPath is set
						// only if a thumbnail file really exists afterwards.
						String imageThumbFilePath = videoThumbPath + "rec_video_thumb_" + System.currentTimeMillis() + ".png";
						createtVideoThumbnail(mediaInfo.filePath, imageThumbFilePath);
						File tempFile = new File(imageThumbFilePath);
						if ((tempFile != null) && (tempFile.exists())) {
							mediaInfo.thumbnailPath = imageThumbFilePath;
						}
						
						// In the background the message is marked unread and a notification may be
						// shown. In the foreground it is marked read right away.
						if (DeviceUtils.isApplicationBroughtToBackground(this)) {
							mediaInfo.isRead = 0;
							mToastMessageHandler.post(new Runnable() {

								@Override
								public void run() {
									if (mSkyNotifaction == null) {
										mSkyNotifaction = new NotificationHelper (TXDeviceService.this);
									}
	
									// The runnable runs on the main looper, so the one-second wait
									// holds that thread before notifying and saving the time.
									if (canNotifyUser) {
										try {
											//休眠1s
											Thread.sleep(1000); 
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										mSkyNotifaction.notifyMsg(TXDeviceService.this.getString(R.string.receive_new_video));//通知用户
										AuthPreferences.putLastNotifyDate(TXDeviceService.this,currentTime);
									}
								}
							});
						} else {// 在前台
							mediaInfo.isRead = 1;
						}
						
						CryptoUtils.changeModeFile(filePath);
					}
				} else if (info.business_name.equals("ImgMsg")) {
					// Pictures need no format check. The read flag and notification follow the
					// same foreground rule as video.
					mediaInfo.mediaType = ResourceType.PICTURE;
					if (DeviceUtils.isApplicationBroughtToBackground(this)) {
						mediaInfo.isRead = 0;
						mToastMessageHandler.post(new Runnable() {

							@Override
							public void run() {
								if (mSkyNotifaction == null) {
									mSkyNotifaction = new NotificationHelper (TXDeviceService.this);
								}
								if (canNotifyUser) {
									try {
										//休眠1s
										Thread.sleep(1000); 
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									mSkyNotifaction.notifyMsg(TXDeviceService.this.getString(R.string.receive_new_picture));
									AuthPreferences.putLastNotifyDate(TXDeviceService.this,currentTime);
								}
							}
						});
					} else {
						mediaInfo.isRead = 1;
					}
					
				} else if (info.business_name.equals("AudioMsg")) {
					// Audio is always stored as unread, whether or not the app is in the front.
					mediaInfo.mediaType = ResourceType.AUDIO;
					mediaInfo.isRead = 0;
					String device = Build.DEVICE;
					// On the listed devices the received file is converted to AAC through native
					// code. For example "voice.amr" becomes "voice.aac" in the same folder, using
					// temp.pcm as scratch space.
					if ( device != null && (device.equals( "rtd299x_tv010_4k") || device.equals( "sky818b") 
							   							    || device.equals("rtd299x_tv010") || device.equals("rtd299o_tv001_G7")  
							                                || device.equals("Hi3751V800") ) )
					{
						String nativeFilePath = currentUsePath + "/" + "OBBETIA_AVENGER" + "/";
						String nativeFileName = this.getFileNameNoEx(fileName);
						String aacFilePath = nativeFilePath + nativeFileName + ".aac";
						String pcmPath = nativeFilePath + "temp.pcm";
						int ret = -1;
						try
						{
							ret = doFormatChange(filePath,aacFilePath,pcmPath);
						}
						catch (Exception e)
						{
							Log.e(TAG, "file format change from amr to aac failed!----" + e.getMessage());
						}
						catch (UnsatisfiedLinkError e)
						{
							Log.e(TAG, "file format change from amr to aac failed!----" + e.getMessage());
						}
						// Only a return of 1 counts as success. Then the message points at the AAC
						// file and the original is deleted. On any other value the original file
						// is kept.
						if (ret == 1)
						{
							Log.d(TAG, "file format change success!");
							mediaInfo.filePath = aacFilePath;
							localFile = new File(aacFilePath);
							CryptoUtils.deleteFile(filePath);
						}
						else
						{
							Log.e(TAG, "file format change from amr to aac failed!");
						}
					}
					
					if (DeviceUtils.isApplicationBroughtToBackground(this)){
						mToastMessageHandler.post(new Runnable() {

							@Override
							public void run() {
								if (mSkyNotifaction == null) {
									mSkyNotifaction = new NotificationHelper (TXDeviceService.this);
								}
	
								if (canNotifyUser) {
									try {
										//休眠1s
										Thread.sleep(1000); 
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									mSkyNotifaction.notifyMsg(TXDeviceService.this.getString(R.string.receive_new_audio));//提示作用
									AuthPreferences.putLastNotifyDate(TXDeviceService.this,currentTime);
								}
							}
						});
					}
				}
				// localFile follows the final file, so after a conversion the stored name ends in
				// .aac.
				if (localFile != null){
					mediaInfo.fileName = localFile.getName();
				}
				mediaInfo.transfer_cookie = String.valueOf(cookie);
				sendMsgCount();
				util.addReceiveMsg(mediaInfo);
				// The extra bytes are decoded with the platform default charset, and they are used
				// only for the log and the toast text.
				String extra_buffer = new String(info.buffer_extra);
				Log.i(TAG, "onTransferComplete: cookie = " + cookie
						+ " err_code = " + err_code + " business_name:"
						+ info.business_name + " extra_buffer:" + extra_buffer
						+ "   file_path" + info.file_path);
				String strText = "收到文件，business_name:" + info.business_name
						+ " extra_buffer:" + extra_buffer + "   file_path"
						+ info.file_path;
				showToastMessage(strText);
				Intent intent = new Intent("com.obbetia.avenger.receive.file.action");
				sendBroadcast(intent);
			}
		}
	}
	
	/**
	 * Appending the separator stops a sibling with the same prefix from matching. For example, dir
	 * /a/R must not accept /a/Rx/f. Canonical paths resolve ".." and links, and an IOException
	 * counts as outside.
	 */
	private static boolean isFileInsideDir(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Cuts at the last dot, so "a.b.c" gives "a.b" and "voice.amr" gives "voice". A name with no
	 * dot, an empty name and null are returned unchanged.
	 */
	private String getFileNameNoEx(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot >-1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }
	
	private String getFileExtendName(String filename) { 
        if ((filename != null) && (filename.length() > 0)) { 
            int dot = filename.lastIndexOf('.'); 
            if ((dot >-1) && (dot < (filename.length()))) { 
                return filename.substring(dot, filename.length()); 
            } 
        } 
        return filename; 
    } 
	
	/**
	 * MINI_KIND asks for a small frame. Any existing target is deleted first, so a failed encode
	 * leaves no file behind.
	 */
	private boolean createtVideoThumbnailUseThumbnailUtils(String videoPath,String imagePath){
		boolean retValue = false;
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, Thumbnails.MINI_KIND);
		File file = new File(imagePath);
		if(file.exists()) file.delete();
		if (bitmap != null) {
			try {
				FileOutputStream  out = new FileOutputStream (file);
				bitmap.compress(CompressFormat.PNG, 90, out);
				out.flush();
				out.close();
				retValue = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        return retValue;
	}
	
	/**
	 * Takes a frame with MediaMetadataRetriever, treating argument and runtime errors as an
	 * unreadable video. The retriever is released in every case before the PNG is written.
	 */
	private boolean createtVideoThumbnailUseMediaMetadataRetriever(String videoPath,String imagePath){
		boolean retValue = false;
		Bitmap bitmap = null;  
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();  
		try {  
			retriever.setDataSource(videoPath);  
			bitmap = retriever.getFrameAtTime();  
		} catch(IllegalArgumentException ex) {  
		   // Assume this is a corrupt video file  
		} catch (RuntimeException ex) {  
		   // Assume this is a corrupt video file.  
		} finally {  
		   try {  
		       retriever.release();  
		   } catch (RuntimeException | IOException ex) {  
		       // Ignore failures while cleaning up.  
		   }  
		}
		
		File file = new File(imagePath);
		if(file.exists()) file.delete();
		if (bitmap != null) {
			try {
				FileOutputStream  out = new FileOutputStream (file);
				bitmap.compress(CompressFormat.PNG, 90, out);
				out.flush();
				out.close();
				retValue = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        return retValue;
	}
	
	private boolean createtVideoThumbnailUseFFmpegMediaMetadataRetriever(String videoPath,String imagePath){
		boolean retValue = false;
		FFmpegMediaMetadataRetriever fmmr = new FFmpegMediaMetadataRetriever();  
		try {   
		    fmmr.setDataSource(videoPath);  
		    Bitmap bitmap = fmmr.getFrameAtTime();
		    File file = new File(imagePath);
		    if(file.exists()) file.delete();
		    if (bitmap != null){
		    	try {
		    		FileOutputStream  out = new FileOutputStream (file);
		    		bitmap.compress(CompressFormat.PNG, 90, out);
		    		out.flush();
		    		out.close();
		    		retValue = true;
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}
		    }
		} catch (IllegalArgumentException ex) {   
		    ex.printStackTrace();
		} finally {   
		    try {   
		        fmmr.release();   
		    } catch (RuntimeException ex) {   
		    	   // Ignore failures while cleaning up.  
		    }   
		}
		return retValue;
	}
	
	/**
	 * Tries MediaMetadataRetriever first and falls back to ThumbnailUtils. Returns false only if
	 * both fail to produce a bitmap and write it.
	 */
	private boolean createtVideoThumbnail(String videoPath,String imagePath){
		boolean retValue = false;
		String device = Build.DEVICE;
		if(createtVideoThumbnailUseMediaMetadataRetriever(videoPath,imagePath)){
			Log.d(TAG, "create video thumbnail use media meta data retriever");
	    	retValue = true;
	    }else if(createtVideoThumbnailUseThumbnailUtils(videoPath,imagePath)){
	    	Log.d(TAG, "create video thumbnail use thumbnail utils");
	    	retValue = true;
	    }else{
	    	retValue = false;
	    }
        return retValue;
	}
	/**
	 * 回调请求接收文件
	 * @param cookie
	 * @param from
	 */
	private void onReceiveFile(long cookie, long from) {
		Log.i(TAG, "onReceiveFile:  cookie = " + cookie + " From = " + from
				+ " ");
		// Records who is sending this cookie so onTransferComplete can find the sender. A repeated
		// cookie overwrites the earlier sender.
		transfer_cookie.put(String.valueOf(cookie), String.valueOf(from));
	}

	/**
	 * Announces a new OTA package as a broadcast with from, size, title, desc and targetVer
	 * extras, and always returns 0.
	 */
	private int onNewPkgCome(long from, long pkgSize, String title, String desc,
			int targetVer) {
		Intent intent = new Intent();
		intent.setAction(OTAOnNewPkgCome);
		Bundle bundle = new Bundle();
		bundle.putLong("from", from);
		bundle.putLong("pkgSize", pkgSize);
		bundle.putString("title", title);
		bundle.putString("desc", desc);
		bundle.putInt("targetVer", targetVer);
		intent.putExtras((bundle));
		sendBroadcast(intent);
		return 0;
	}

	private void onDownloadProgress(long current, long count) {
		Intent intent = new Intent();
		intent.setAction(OTAOnDownloadProgress);
		Bundle bundle = new Bundle();
		bundle.putLong("current", current);
		bundle.putLong("count", count);
		intent.putExtras((bundle));
		sendBroadcast(intent);
	}

	private void onDownloadComplete(int resultCode) {
		Intent intent = new Intent();
		intent.setAction(OTAOnDownloadComplete);
		Bundle bundle = new Bundle();
		bundle.putInt("resultCode", resultCode);
		intent.putExtras((bundle));
		sendBroadcast(intent);
	}

	private void onUpdateConfirm() {
		Intent intent = new Intent();
		intent.setAction(OTAOnUpdateConfirm);
		Bundle bundle = new Bundle();
		intent.putExtras((bundle));
		sendBroadcast(intent);
	}

	private void showToastMessage(final String strMsg) {
		mToastMessageHandler.post(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	/**
	 * Unlike the two-argument form, this one adds no dinType extra, so receivers see the default
	 * value for that key.
	 */
	public void startVideoChatActivity(long peerId) {
		Intent intent = new Intent();
		intent.setAction(StartVideoChatActivity);
		intent.putExtra("peerid", peerId);
		invokeVideoMsg(intent);
	}

	private void onSendVideoCall(byte[] msg) {
		callbackVideoMsg(OnSendVideoCall, msg);
	}

	private void onSendVideoCallM2M(byte[] msg) {
		callbackVideoMsg(OnSendVideoCallM2M, msg);
	}

	private void onSendVideoCMD(byte[] msg) {
		callbackVideoMsg(OnSendVideoCMD, msg);
	}

	/**
	 * The buffer, uin and uin type go to the video service through invokeVideoMsg, so they are
	 * queued if that service is down.
	 */
	private void onReceiveVideoBuffer(byte[] msg, long uin, int uinType) {
		Log.d(TAG, "onReceiveFile:  cookie = onReceiveVideoBuffer");
		Intent intent = new Intent();
		intent.setAction(OnReceiveVideoBuffer);
		intent.putExtra("msg", msg);
		intent.putExtra("uin", uin);
		intent.putExtra("uinType", uinType);
		invokeVideoMsg(intent);
	}

	/**
	 * Wraps a raw SDK payload in an intent with the given action and the "msg" extra, then routes
	 * it like any other call message.
	 */
	private void callbackVideoMsg(String action, byte[] msg) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("msg", msg);
		invokeVideoMsg(intent);
	}

	public void startVideoChatActivity(long peerId, int dinType) {
		Intent intent = new Intent();
		intent.setAction(StartVideoChatActivity);
		intent.putExtra("peerid", peerId);
		intent.putExtra("dinType", dinType);
		invokeVideoMsg(intent);
	}

	// 视频服务未运行时先缓存消息，服务启动后再发送
	private void invokeVideoMsg(Intent intent) {
		// Broadcasts at once only when VideoService is confirmed running. Otherwise the intent is
		// queued and the service is started, and the queue is flushed later through
		// notifyVideoServiceStarted.
		if (isVideoServiceRunning()) {
			sendBroadcast(intent);
		} else {
			mPendingIntent.add(intent);
			startService(new Intent(this, VideoService.class));
		}
	}

	/**
	 * Both the service class and the package's ":video" process must be listed. For example, with
	 * package com.x the process must be named com.x:video. Either check alone returns false.
	 */
	private boolean isVideoServiceRunning() {
		boolean isServiceRunning = false;
		boolean isProcessRunning = false;
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals("com.tencent.av.VideoService")) {
				isServiceRunning = true;
				break;
			}
		}
		List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
		for (int i = 0; i < processList.size(); i++) {
			if (processList.get(i).processName.equals(getApplicationInfo().packageName + ":video")) {
				isProcessRunning = true;
				break;
			}
		}
		return isServiceRunning & isProcessRunning;
	}

	/**
	 * Forwards a LAN reply buffer unchanged as the "buffer" extra of a broadcast.
	 */
	private void OnRecvLANCommunicationCSReply(byte[] buffer) {
		Intent intent = new Intent();
		intent.setAction(OnRecvLANCommunicationCSReply);
		intent.putExtra("buffer", buffer);
		sendBroadcast(intent);
	}

	/**
	 * Audio calls use the same path as video: the intent goes to VideoService, or waits in the
	 * queue until it starts.
	 */
	public void startAudioChatActivity(long peerId, int dinType) {
		Intent intent = new Intent();
		intent.setAction(StartAudioChatActivity);
		intent.putExtra("peerid", peerId);
		intent.putExtra("dinType", dinType);
		invokeVideoMsg(intent);
	}

	public native void uploadSDKLog();

	/*
	 * 加载MiniSDK
	 */
	public native void initJNI();

	/**
	 * 初始化SDK
	 * 
	 * @param strAppName
	 *            应用名字
	 * @param byteLicenseId
	 *            License
	 * @param strGUId
	 *            硬件唯一标识ID
	 * @param strPublicKey
	 *            应用对应的公钥
	 * @param u64AppType
	 *            应用ID
	 * @param iServerType
	 *            服务器类型
	 * @param iLogType
	 *            日志模式
	 * @param iNetworkType
	 *            网络类型
	 * @param strPersistDataFilePath
	 *            静态数据存储路径
	 * @param iPersistDataFileQuota
	 *            静态数据存储路径空间配额
	 * @param strDataFilePath
	 *            动态数据存储路径
	 * @param iDataFileQuota
	 *            动态数据存储路径空间配额
	 * @param strCacheDataPath
	 *            缓存路径
	 * @param iCacheDataQuota
	 *            缓存路径配额
	 */
	public native void init(String strAppName, byte[] byteLicenseId,
			String strGUId, String strPublicKey, long u64AppType,
			int iServerType, int iLogType, int iNetworkType,
			String strPersistDataFilePath, long iPersistDataFileQuota,
			String strDataFilePath, long iDataFileQuota,
			String strCacheDataPath, long iCacheDataQuota);

	/**
	 * 初始化OTA
	 * 
	 * @param iReserveDays
	 *            保留天数
	 * @param strOTATmpFile
	 *            OTA安装包保存路径
	 */
	public static native void initOTA(int iReserveDays, String strOTATmpFile);

	/**
	 * 文件类型过滤
	 * 
	 * @param strFileExtFilter
	 *            文件类型过滤
	 */
	public static native void regFileTransferFilter(String strFileExtFilter);

	/**
	 * @param iErrorCode
	 * @param strErrorMsg
	 */
	public native void ackApp(int iErrorCode, int strErrorMsg);

	// -----------------------初始化相关函数结束------------------------------///

	// -----------------------应用层相关接口------------------------------///
	/**
	 * 使能局域网扫描
	 * 
	 * @param enable
	 */
	public static native void enableLanScan(boolean enable);

	/**
	 * 获取SDK版本
	 * 
	 * @return int数组
	 */
	public native int[] getSDKVersion();

	/**
	 * 回填录音数据
	 * 
	 * @param buffer
	 */
	public static native void fillVoiceWavData(byte[] buffer);

	/**
	 * 获取绑定者列表
	 * 
	 * @return TXBinderInfo[]
	 */
	public static native TXBinderInfo[] getBinderList();

	/**
	 * 解绑所有绑定者
	 * 
	 * @return
	 */
	public static native int eraseAllBinders();

	/**
	 * 获取设备注册url
	 * 
	 * @return
	 */
	public static native String getQRCodeUrl();

	// -----------------------应用层相关接口结束------------------------------///

	// -----------------------业务层接口------------------------------///
	/**
	 * DataPoint ack
	 * 
	 * @param property_id
	 * @param dataPoint
	 * @return
	 */
	public static native int ackDataPoint(long property_id, TXDataPoint dataPoint[]);

	/**
	 * 上报DataPoint
	 * 
	 * @param dataPoint
	 * @return
	 */
	public static native int reportDataPoint(TXDataPoint dataPoint[]);
	
	/**
	 * 局域网通信回复
	 * @param buffer
	 */
	public static native void sendLANCommunicationCMD(byte[] buffer);

	/**
	 * 发送文件
	 * 
	 * @param strTargetUin
	 *            目标uin
	 * @param strFileFullPath
	 *            上传文件路径
	 * @param strBCookie
	 *            回填Cookie
	 * @param strType
	 *            分享类型（名字）
	 * @return
	 */
	public static native long sendFileTo(long strTargetUin,
			String strFileFullPath, byte strBCookie[], String strType);

	/**
	 * 取消传输文件
	 * 
	 * @param cookie
	 */
	public native static void cancelTransfer(long cookie);

	/**
	 * 通过文件的file_id，下载文件
	 * 
	 * @param strFileID
	 * @return cookie
	 */
	public static native long downloadFile(byte strFileID[]);

	/**
	 * 上传文件
	 * 
	 * @param strFullPath
	 *            文件路径
	 * @param iType
	 *            业务类型
	 * @param iFileType
	 *            文件的类型
	 * @return cookie
	 */
	public static native long uploadFile(String strFullPath, int iType,
			int iFileType);

	/**
	 * 发送视频消息
	 * 
	 * @param strFullPath
	 *            视频文件路径
	 * @param strVideoThumbFullPath
	 *            视频缩略图路径
	 * @param strVideoDesc
	 *            视频描述信息
	 * @param strVideoMsgInfo
	 *            视频消息内容
	 * @param strVideoMsgAction
	 *            视频消息Action
	 * @param iFileType
	 *            文件的类型
	 * @param from_uins
	 *            目的地址uin列表
	 * @return cookie
	 */
	public static native long sendVideoMsg(String strFullPath,
			String strVideoThumbFullPath, String strVideoDesc,
			String strVideoMsgInfo, String strVideoMsgAction, int iFileType,
			long from_uins[]);

	/**
	 * 发送图片消息
	 * 
	 * @param strFullPath
	 *            图片文件路径
	 * @param strPictureThumbFullPath
	 *            图片缩略图路径
	 * @param strPictureDesc
	 *            图片描述信息
	 * @param strPictureMsgInfo
	 *            图片消息内容
	 * @param strPictureMsgAction
	 *            图片消息Action
	 * @param iFileType
	 *            文件的类型
	 * @param from_uins
	 *            目的地址uin列表
	 * @return cookie
	 */
	public static native long sendPictureMsg(String strFullPath,
			String strPictureThumbFullPath, String strPictureDesc,
			String strPictureMsgInfo, String strPictureMsgAction, int iFileType,
			long from_uins[]);

	/**
	 * 发送音频消息
	 * 
	 * @param strFullPath
	 *            音频文件路径
	 * @param iFileType
	 *            文件的类型
	 * @param iDurationInS
	 *            录音时长
	 * @param from_uins
	 *            目的地址uin列表
	 * @return cookie
	 */
	public static native long sendAudioMsg(String strFullPath, int iFileType,
			int iDurationInS, long from_uins[]);

	/**
	 * 发送视频网络地址消息
	 * 
	 * @param iFileType
	 * @param strUrl
	 *            资源的url
	 * @param strThumbUrl
	 *            缩略图url
	 * @param strTitle
	 *            标题
	 * @param strDesc
	 *            描述
	 * @param strActionUrl
	 *            目标地址
	 * @param from_uins
	 *            目的地址uin列表
	 * @return cookie
	 */
	public static native long sendVideoURLMsg(int iFileType, String strUrl,
			String strThumbUrl, String strTitle, String strDesc,
			String strActionUrl, long from_uins[]);

	/**
	 * 发送图片网络地址消息
	 * 
	 * @param iFileType
	 * @param strUrl
	 *            资源的url
	 * @param strThumbUrl
	 *            缩略图url
	 * @param strTitle
	 *            标题
	 * @param strDesc
	 *            描述
	 * @param strActionUrl
	 *            目标地址
	 * @param strExtraData
	 *            附件
	 * @param from_uins
	 *            目的地址uin列表
	 * @return cookie
	 */
	public static native long sendPictureURLMsg(int iFileType, String strUrl,
			String strThumbUrl, String strTitle, String strDesc,
			String strActionUrl, String strExtraData, long from_uins[]);

	/**
	 * 发送文本消息
	 * 
	 * @param strContent
	 *            文本内容
	 * @param format
	 *            消息格式
	 * @param from_uins
	 *            目的地址uin列表
	 * @return cookie
	 */
	public static native long sendTextMsg(String strContent, int format,
			long from_uins[]);

	/**
	 * 发送模板消息
	 * 
	 * @param strJsonMsg
	 *            模板格式的Json字符串
	 * @return cookie
	 */
	public static native long sendTemplateMsg(String strJsonMsg);

	/**
	 * 发送通知消息
	 * 
	 * @param strContent
	 *            推送的文本内容
	 * @param type
	 *            消息类型
	 * @param from_uins
	 *            目的地址uin列表
	 */
	public static native void sendNotifyMsg(String strContent, int type,
			long from_uins[]);

	/**
	 * 获取SociallyNumber
	 * 
	 * @return sociallynumber
	 */
	public static native long getSociallyNumber();

	/**
	 * 查询二维码信息
	 * 
	 * @param sociallynumber
	 * @return
	 */
	public static native boolean fetchAddFriendInfo(long sociallynumber);

	/**
	 * 添加好友
	 * 
	 * @param friend_din
	 * @param deviceName
	 * @param validationMsg
	 * @return
	 */
	public static native boolean reqAddFriend(long friend_din,
			String deviceName, String validationMsg);

	/**
	 * 确认添加好友
	 * 
	 * @param friend_din
	 * @param remark
	 * @param bAccept
	 *            是否接受添加好友
	 * @return
	 */
	public static native boolean confirmAddFriend(long friend_din, String remark,
			boolean bAccept);

	/**
	 * 删除好友
	 * 
	 * @param friend_din
	 * @return
	 */
	public static native boolean delFriend(long friend_din);

	/**
	 * 修改备注名
	 * 
	 * @param friend_din
	 * @param remark
	 * @return
	 */
	public static native boolean modifyFriendRemark(long friend_din, String remark);

	/**
	 * 获取好友列表
	 * 
	 * @return
	 */
	public static native TXFriendInfo[] getFriendList();

	/**
	 * 通过好友din获取好友名字
	 * 
	 * @param din
	 * @return
	 */
	public static native String getFriendInitialName(long din);

	/**
	 * 上报通话时长
	 */
	public static native boolean reportCommunicationTime(long peer_uin, long commTime, int type);

	public static native int startWifiDecoder(String key, int sampleRate, int channel);

	public static native int stopWifiDecoder();

	public static native long downloadMiniFile(String fileKey, int fileType, String miniToken);

	public static native String getMiniDownloadURL(String fileKey, int fileType);

	public static native void ackOtaResult(int resultCode, String resultMsg);

	/**
	 * 音频格式转换
	 * @return 1 表示成功
	 */
	public native int doFormatChange(String srcPath, String destPath, String tempPcmPath);

	/**
	 * Sends queued intents in arrival order, always taking the head of the list, until the list is
	 * empty.
	 */
	public void invokePendingIntent() {
		while (mPendingIntent.size() > 0) {
			final Intent oldIntent = mPendingIntent.remove(0);
			sendBroadcast(oldIntent);
		}

	}

	/**
	 * The AIDL stub other processes bind to. Most calls pass straight to the static native
	 * methods, and calls run on binder threads.
	 */
	public class TXDeviceServiceBinder extends com.tencent.device.ITXDeviceService.Stub {

		@Override
		public byte[] getVideoChatSignature() throws RemoteException {
			return nativeGetVideoChatSignature();
		}

		@Override
		public void sendVideoCall(long bytes, int len, byte[] buffer)
				throws RemoteException {
			nativeSendVideoCall(bytes, len, buffer);
		}

		@Override
		public void sendVideoCallM2M(long bytes, int len, byte[] buffer)
				throws RemoteException {
			nativeSendVideoCallM2M(bytes, len, buffer);

		}

		@Override
		public void sendVideoCMD(long bytes, int len, byte[] buffer)
				throws RemoteException {
			nativeSendVideoCMD(bytes, len, buffer);
		}

		@Override
		public void notifyVideoServiceStarted() throws RemoteException {
			// The video service calls this once it is up, to flush queued call intents. It
			// requires a live service, since getInstance() is null after onDestroy.
			getInstance().invokePendingIntent();
		}

		@Override
		public long getSelfDin() throws RemoteException {
			long selfdin = TXDeviceService.nativeGetSelfDin();
			return selfdin;
		}
		
		@Override
		public void sendTextMsg(String trim, int i,
				long[] is) throws RemoteException {
			TXDeviceService.sendTextMsg(trim, i, is);
			
		}
		
		@Override
		public void sendLANCommunicationCMD(byte[] buffer) throws RemoteException {
			TXDeviceService.sendLANCommunicationCMD(buffer);
			
		}

		@Override
		public FriendInfo getFriendInfo(final String uin) throws RemoteException {
			return TXDeviceService.getFriendInfo(uin);
		}

		@Override
		public TXBinderInfo[] getBinderList() throws RemoteException {
			return TXDeviceService.getBinderList();
		}

		@Override
		public int eraseAllBinders() throws RemoteException {
			return TXDeviceService.eraseAllBinders();
		}

	
		@Override
		public String getQRCodeUrl() throws RemoteException {
			return TXDeviceService.getQRCodeUrl();
		}

		@Override
		public void startVideoChatActivity(long bytes) throws RemoteException {
			TXDeviceService.getInstance().startVideoChatActivity(bytes);
		}
		
        @Override
        public void startElraroPlayer(String path) throws RemoteException {
            TXDeviceService.getInstance().startElraroPlayer(path);
        }
		
		@Override
		public void fetchCity() throws RemoteException {
			// Posts to the main-looper handler instead of fetching directly, so the weather chain
			// always runs on the same thread.
			WeatherHandler.sendEmptyMessage(MSG_GET_CITY);
		}

		@Override
		public void sendNotifyMsg(String trim, int i,
				long[] is) throws RemoteException {
			TXDeviceService.sendNotifyMsg(trim, i, is);
			
		}
		@Override
		public long getSociallyNumber() throws RemoteException {
			return TXDeviceService.getSociallyNumber();
		}
		@Override
		public boolean fetchAddFriendInfo(long sociallynumber)
				throws RemoteException {
			return TXDeviceService.fetchAddFriendInfo(sociallynumber);
		}
		@Override
		public boolean reqAddFriend(long friend_din, String deviceName)
				throws RemoteException {
			// Callers of the binder cannot supply a validation message.
			return TXDeviceService.reqAddFriend(friend_din, deviceName, "");
		}
		@Override
		public boolean confirmAddFriend(long friend_din, String remark,
				boolean bAccept) throws RemoteException {
			return TXDeviceService.confirmAddFriend(friend_din, remark, bAccept);
		}
		@Override
		public boolean delFriend(long friend_din) throws RemoteException {
			return TXDeviceService.delFriend(friend_din);
		}
		@Override
		public TXFriendInfo[] getFriendList() throws RemoteException {
			return TXDeviceService.getFriendList();
		}

		@Override
		public void startVideoChatActivityWithDin(long bytes, int dinType)
				throws RemoteException {
			TXDeviceService.getInstance().startVideoChatActivity(bytes,dinType);
		}

		@Override
		public void reportCommunicationTime(long bytes, long commTime,
				int type) throws RemoteException {
			TXDeviceService.reportCommunicationTime(bytes, commTime, type);
		}

	}
	
	/* -------------------------拨打接口------------------------------- */
	/*
	 * 返回视频通话签名
	 */
	public static native byte[] nativeGetVideoChatSignature();
	/**
	 * 发送视频呼叫信息。
	 * 
	 * @param peer_uin
	 * @param uin_type
	 * @param buffer
	 */
	public static native void nativeSendVideoCall(long peer_uin, int uin_type,
			byte[] buffer);

	/**
	 * 发送视频呼叫信息（M2M）。
	 * 
	 * @param peer_uin
	 * @param uin_type
	 * @param buffer
	 */
	public static native void nativeSendVideoCallM2M(long peer_uin,
			int uin_type, byte[] buffer);

	/**
	 * 发送视频指令。
	 * 
	 * @param peer_uin
	 * @param uin_type
	 * @param buffer
	 */
	public static native void nativeSendVideoCMD(long peer_uin, int uin_type,
			byte[] buffer);

	/**
	 * 返回 SelfDin
	 * @return
	 */
	public static native long nativeGetSelfDin();
	
	/**
	 * 获取Friend信息
	 * @param uin
	 * @return
	 */
	private static FriendInfo getFriendOrBinder(String uin){
		// Friends are checked before binders, so a uin present in both lists returns the friend
		// entry. uin must not be null, because equals is called on it.
		for (FriendInfo info:mFriendList){
			if (uin.equals(info.uin))
				return info;
		}
		for (FriendInfo info:mBinderList){
			if (uin.equals(info.uin))
				return info;
		}
		return null;
	}
	
	/**
	 * 获取Friend信息
	 * @param uin
	 * @return
	 */
	public static FriendInfo getFriendInfo(final String uin){
		// Never returns null. An unknown uin gets a new FriendInfo(uin) that is cached, so
		// repeated lookups return the same object even if the lists change later.
		FriendInfo info = getFriendOrBinder(uin);
		if (null == info){
			info = mQQFriendCache.get(""+uin);
		}
		
		if (null == info){
			info = new FriendInfo(uin);
			mQQFriendCache.put(""+info.uin, info);
		}
		
		return info;
	}
	/**
	 * 获取发送方 binder 信息（通过绑定者列表拿到）
	 * @param from
	 * @return
	 */
	private TXBinderInfo getfromTXBinderInfo(long from){
		// Returns null until a binder list has arrived. The loop does not break, so if tinyids
		// repeat the last match wins. A null entry in the saved array would throw here.
		if (binderlist == null)	return null;
		TXBinderInfo fromBinder = null;
		for (TXBinderInfo binder : binderlist) {
			if (binder.tinyid == from)
				fromBinder = binder;
		}
		return fromBinder;
	}

	//----------------------------------SkyService-------------------------
	@Override
	public byte[] onHandler(String fromtarget, String cmd, byte[] content) {

		// Translates command-connector media mount and removal commands into local mount and
		// unmount broadcasts. Other commands are only logged, and the reply is always null.
		Log.d(TAG, "onHandler:"+cmd);
		if("TC_SYSTEM_BROADCAST_MEDIA_MOUNTED".equals(cmd)){
			String volPath = (String) SkyObjectByteSerialzie.toObject(content, String.class);
			Intent broadCast = new Intent("sky.device.action.media.mount");
			sendBroadcast(broadCast);
		}else if ("TC_SYSTEM_BROADCAST_MEDIA_REMOVED".equals(cmd)){
			String volPath = (String) SkyObjectByteSerialzie.toObject(content, String.class);
			Intent broadCast = new Intent("sky.device.action.media.unmount");
			sendBroadcast(broadCast);

		}
		return null;
	}

	@Override
	public void onResult(String tag, String fromtarget, byte[] result) {

	}

	@Override
	public byte[] requestPause(String tag, String fromtarget, byte[] onPause) {
		// The lifecycle requests answer with an empty array rather than null.
		return new byte[]{};
	}

	@Override
	public byte[] requestRelease(String tag, String fromtarget, byte[] onDestroy) {
		return new byte[]{};
	}

	@Override
	public byte[] requestResume(String tag, String fromtarget, byte[] onResume) {
		return new byte[]{};
	}

	@Override
	public byte[] requestStartToForground(String tag, String fromtarget, byte[] onStartToForground) {
		return new byte[]{};
	}

	@Override
	public byte[] requestStartToVisible(String tag, String fromtarget, byte[] onStartToVisible) {
		return new byte[]{};
	}

	@Override
	public void onCmdConnectorInit() {
        SkyMediaApi.getInstance(this);
	}
	
	private SkyMediaApi api;
    /**
     * Plays one item of type MOVIE at index 0 with parsing turned off. The stored api is refreshed
     * on every call, and playback is skipped if getInstance returns null.
     */
    public void startElraroPlayer(String path){
        SkyMediaItem item = new SkyMediaItem();
        item.url = path;
        item.type = SkyMediaItem.SkyMediaType.MOVIE;
        item.setNeedParse(false);
        api = SkyMediaApi.getInstance(this);
        if (api != null)api.startPlayer(new SkyMediaItem[] { item }, 0);
    }
}
