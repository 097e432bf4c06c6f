/*
 * Runs the launch screen: it shows a background or cached ad image, checks for an app update,
 * starts a sync service and, on a single background thread, uses a cached serial number and
 * license or asks LicenseManager for them. Once both are known, a main-thread Handler starts
 * TXDeviceService and, after a short delay, opens the home screen if a binder is stored locally or
 * the bind screen otherwise. A connectivity receiver retries the account step when the network
 * returns. A video-chat broadcast or a running video-chat task stops both navigations, and the
 * screen just closes.
 */
package com.obbetia.voip;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOnlineConfigureListener;
import com.db.android.api.type.SplashAd;
import com.obbetia.ad.AdPlan;
import com.obbetia.srtnj.skyupdatesdk.SkyAppUpdate;
import com.obbetia.srtnj.update.data.SkyVersionInfo;
import com.obbetia.utils.CryptoUtils;
import com.obbetia.utils.DBUtil;
import com.obbetia.utils.FileHashUtils;
import com.obbetia.voip.bindtype.SkyTVMixBindActivity;
import com.obbetia.voip.config.AppConfig;
import com.obbetia.voip.device.ActivityStack;
import com.obbetia.voip.device.AuthPreferences;
import com.obbetia.voip.device.ChannelUtils;
import com.obbetia.voip.device.LicenseManager;
import com.obbetia.voip.service.SyncTaskService;
import com.obbetia.voip.tv.SkyTVAvengerHome;
import com.obbetia.voip.widget.CustomProgressBar;
import com.tencent.device.ITXDeviceService;
import com.tencent.device.TXBinderInfo;
import com.tencent.device.TXDeviceService;
import com.tencent.devicedemo.VideoChatActivitySF;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Launch screen: obtains the device license, then opens the home or the bind screen.
 */
public class SkyAvengerLoad extends Activity implements LicenseManager.LicenseListener {
  private static final String TAG = SkyAvengerLoad.class.getSimpleName();

  private static final int MSG_IDLE = 0;
  private static final int MSG_START_SERVICE = 1;
  private static final int MSG_LICENSE_FAILED = 2;
  private static final int MSG_UNUSED_THREE = 3;

  /**
   * Pause between starting TXDeviceService and choosing the next screen; when it elapses,
   * delayLoading re-checks isFinishing and the network.
   */
  private static final long LOADING_DELAY_MS = 500;

  /**
   * Created in onCreate as a single-thread executor so initAccount's directory creation and
   * preference reads run off the main thread, one job at a time.
   */
  private ExecutorService executor = null;
  /**
   * Loaded from AuthPreferences in initAccount or set by onGetSuccess; both must be non-empty
   * before the device service is started.
   */
  private String licenseId, snId;

  private ImageView bgImage;
  /**
   * launchedHome is set by gotoHome and then blocks gotoBindActivity; videoChatStarted is set by
   * the StartVideoChatActivity broadcast and makes both navigations just finish the screen.
   */
  private boolean launchedHome = false, videoChatStarted = false;
  private RelativeLayout container;
  private TextView notifyText;
  private SkyAppUpdate appUpdate;
  /**
   * Replaced in onCreate by the UMENG_CHANNEL meta-data value; it keeps this default only when the
   * application info cannot be read.
   */
  private String channel = "build-in";
  private NotifyReceiver notifyReceiver;
  private SkyAvengerApplication app;
  private SplashAd splashAd;

  /**
   * Created on the main thread when the activity is constructed, so its messages run on the main
   * looper; onGetSuccess and initAccount post here so the service start and view changes happen
   * there.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_START_SERVICE:
          Intent intent;
          intent = new Intent(SkyAvengerLoad.this, TXDeviceService.class);
          startService(intent);
          delayLoading();
          break;
        case MSG_LICENSE_FAILED:
          // onGetFailed always sets arg1 to 1, so license failures from this class show the no-mac
          // text; any other arg1 would show the generic text.
          if (msg.arg1 == 1)
            notifyText.setText(R.string.get_license_fail_no_mac);
          else
            notifyText.setText(R.string.get_license_fail);
          notifyText.setVisibility(View.VISIBLE);
          AuthPreferences.clearAuthInfo(SkyAvengerLoad.this);
          break;
        default:
          break;
      }
    }
  };

  // Fetches the online configuration for the camera url, the ad switch and the audio source.
  private Runnable onlineConfigRunnable = new Runnable() {
    @Override
    public void run() {
      AVAnalytics.enableCrashReport(SkyAvengerLoad.this, false);
      // Config key is the channel plus "-camera", e.g. "build-in-camera" for the default channel;
      // a null channel skips the camera lookup.
      final String parameterCamera = channel == null ? null : channel + "-camera";
      AVAnalytics.setOnlineConfigureListener(new AVOnlineConfigureListener() {
        @Override
        public void onDataReceived(JSONObject data) {
          // Results are applied on the UI thread, each read from the online config that has just
          // been received.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (parameterCamera != null) {
                String cameraUrl = AVAnalytics.getConfigParams(SkyAvengerLoad.this.getBaseContext(),
                    parameterCamera);
                if (cameraUrl != null) {
                  AuthPreferences.putCameraUrl(SkyAvengerLoad.this, cameraUrl);
                }
              }
              String adSwitch = AVAnalytics.getConfigParams(SkyAvengerLoad.this.getBaseContext(),
                  "dangbei_ad_switch");
              // The switch is on only for the exact string "true"; a missing value or any other
              // text stores false.
              AuthPreferences.putAdSwitch(SkyAvengerLoad.this, adSwitch != null && adSwitch.equals("true"));
              // Key is Build.DEVICE plus "_audiosource", with a null default; unlike the camera
              // url, the value is stored even when it is null.
              String audioSource = AVAnalytics.getConfigParams(SkyAvengerLoad.this.getBaseContext(),
                  Build.DEVICE + "_audiosource", null);
              AuthPreferences.putAudioSource(SkyAvengerLoad.this.getApplicationContext(), audioSource);
            }
          });
        }
      });
      // Starts the fetch; the listener registered above receives the result.
      AVAnalytics.updateOnlineConfig(SkyAvengerLoad.this.getBaseContext());
    }
  };

  public ITXDeviceService deviceService;
  protected ServiceConnection serviceConnection;

  /**
   * Creates the SkyAppUpdate once and reuses it; showUpdateDialog later downloads and installs
   * through the same instance, so it must exist before that dialog's button is pressed.
   */
  private void checkUpdate(String channel) {
    if (appUpdate == null) {
      appUpdate = new SkyAppUpdate(this, false);
    }
    AuthPreferences.getLastCheckDate(this.getApplicationContext());
    System.currentTimeMillis();
    appUpdate.setOnUpdateInfoCallback(new SkyAppUpdate.OnUpdateInfoCallback() {
      @Override
      public void OnUpdateInfoError(int result, String info) {
        Log.e(TAG, "check update error : " + info);
      }

      @Override
      public void OnUpdate(SkyVersionInfo info) {
        Log.d(TAG, "check update success : " + "channel/" + info.appChannel + ";" + "vername/" + info.verName);
        showUpdateDialog(info);
      }
    });
    appUpdate.checkUpdate();

  }

  private void openMarket() {
    Intent intent = new Intent();
    intent.setAction("android.intent.action.VIEW");
    Uri uri = Uri
        .parse("market://details?id=" + getPackageName());
    intent.setData(uri);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  /**
   * Uses the system alert window type because the dialog is built on the application context, not
   * on an activity; width is fixed at 800 px and height is set only when h is positive, e.g. 707
   * from showUpdateDialog.
   */
  private void showDialog(Dialog dialog, View view, int h) {
    dialog.setContentView(view);
    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    Window win = dialog.getWindow();
    win.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    WindowManager.LayoutParams lay = win.getAttributes();
    lay.gravity = Gravity.CENTER;
    if (h > 0) {
      lay.height = h;
    }
    lay.width = 800;
    dialog.show();
  }

  /**
   * Shows str in the custom toast layout for a long duration, centred at the bottom and 50 px up;
   * showResToast does the same with a string resource.
   */
  private void showToast(String str) {
    LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
    View view = inflater.inflate(R.layout.custome_toast_layout, null);
    TextView mTxMsg = (TextView) view.findViewById(R.id.toast_info);
    mTxMsg.setText(str);
    Toast toast = new Toast(getApplicationContext());
    toast.setDuration(Toast.LENGTH_LONG);
    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
    toast.setView(view);
    toast.show();
  }

  private void showResToast(int strId) {
    LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
    View view = inflater.inflate(R.layout.custome_toast_layout, null);
    TextView mTxMsg = (TextView) view.findViewById(R.id.toast_info);
    mTxMsg.setText(strId);
    Toast toast = new Toast(getApplicationContext());
    toast.setDuration(Toast.LENGTH_LONG);
    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
    toast.setView(view);
    toast.show();
  }

  /**
   * Maps the ideographic space 12288 to ASCII space and full-width forms 65281..65374 down by
   * 65248 to ASCII 33..126, e.g. full-width A 65313 becomes 65; other characters pass through
   * unchanged.
   */
  private String toHalfWidth(String string) {
    char[] c = string.toCharArray();
    for (int i = 0; i < c.length; i++) {
      if (c[i] == 12288) {
        c[i] = (char) 32;
      } else if (c[i] > 65280 && c[i] < 65375) {
        c[i] = (char) (c[i] - 65248);
      }
    }
    return new String(c);
  }

  /**
   * Reverse mapping: space 32 becomes 12288 and every other char below 127, control characters
   * included, moves up by 65248, e.g. 'A' 65 becomes 65313.
   */
  private String toFullWidth(String string) {
    char[] c = string.toCharArray();
    for (int i = 0; i < c.length; i++) {
      if (c[i] == 32) {
        c[i] = (char) 12288;
      } else if (c[i] < 127) {
        c[i] = (char) (c[i] + 65248);
      }
    }
    return new String(c);
  }

  /**
   * Builds the update dialog for updateInfo; its button either sends the user to the market or
   * downloads the APK through appUpdate, with the same download callbacks in both paths.
   */
  private void showUpdateDialog(final SkyVersionInfo updateInfo) {
    final Dialog updateDialog = new Dialog(this.getApplicationContext(), R.style.update_dialog_style);
    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.update_dialog_layout, null);
    TextView mTxNewVername = (TextView) view.findViewById(R.id.new_vername);
    TextView mTxUpdateInfo = (TextView) view.findViewById(R.id.tx_update_info);
    TextView view1 = (TextView) view.findViewById(R.id.find_new);
    // A null updateInfo leaves the version and description views as they are in the layout.
    if (updateInfo != null) {
      mTxNewVername.setText("V" + updateInfo.verName);
      mTxUpdateInfo.setText(toHalfWidth(updateInfo.description));
    }
    final CustomProgressBar mDownloadProgress = (CustomProgressBar) view.findViewById(R.id.download_progress);
    final Button mBtnUpdate = (Button) view.findViewById(R.id.btn_update);
    mBtnUpdate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ApplicationInfo appInfo = null;
        try {
          appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
        }
        // The channel is re-read from the manifest meta-data here; if the package info cannot be
        // read, ChannelUtils receives a null appInfo.
        String channel = ChannelUtils.getChannelValue(appInfo);
        // For these two channels the market is tried first, and the in-app download runs only if
        // opening it throws.
        if (channel != null && (channel.equals("coocaa") || channel.equals("build-in"))) {
          try {
            openMarket();
            updateDialog.dismiss();
          } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            appUpdate.setOnDownloadCallback(new SkyAppUpdate.OnDownloadCallback() {
              @Override
              public void OnDownloadUpdate(int progress) {
                mDownloadProgress.setProgress(progress);
              }

              @Override
              public void OnDownloadStart() {
                mBtnUpdate.setVisibility(View.GONE);
                mDownloadProgress.setVisibility(View.VISIBLE);
              }

              @Override
              public void OnDownloadEnd(SkyVersionInfo info, int result, File apkFile) {
                // Result 0 means failure: toast and close; 1 installs the APK and closes; any
                // other result leaves the dialog open with its progress bar.
                if (result == 0) {
                  showToast("新版本下载失败");
                  updateDialog.dismiss();
                } else {
                  if (result == 1) {
                    appUpdate.startInstall(SkyAvengerLoad.this, info, apkFile);
                    updateDialog.dismiss();
                  }
                }
              }
            });
            appUpdate.downloadApk(updateInfo);
          }

        } else {
          // All other channels download directly, using the same callbacks as the market fallback.
          appUpdate.setOnDownloadCallback(new SkyAppUpdate.OnDownloadCallback() {
            @Override
            public void OnDownloadUpdate(int progress) {
              mDownloadProgress.setProgress(progress);
            }

            @Override
            public void OnDownloadStart() {
              mBtnUpdate.setVisibility(View.GONE);
              mDownloadProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnDownloadEnd(SkyVersionInfo info, int result, File apkFile) {
              if (result == 0) {
                showToast("新版本下载失败");
                updateDialog.dismiss();
              } else {
                if (result == 1) {
                  appUpdate.startInstall(SkyAvengerLoad.this, info, apkFile);
                  updateDialog.dismiss();
                }
              }
            }
          });
          appUpdate.downloadApk(updateInfo);
        }
      }
    });
    showDialog(updateDialog, view, 707);
  }

  /**
   * Configures the global ImageLoader: lower thread priority, newest task first, one cached size
   * per image in memory, MD5-named disc cache files and debug logging; onCreate calls it on every
   * launch.
   */
  public static void initImageLoader(Context context) {
    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .denyCacheImageMultipleSizesInMemory()
        .discCacheFileNameGenerator(new Md5FileNameGenerator())
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .writeDebugLogs()
        .build();
    // Initialize ImageLoader with configuration.
    ImageLoader.getInstance().init(config);
  }

  private void initExecutor() {
    executor = Executors.newSingleThreadExecutor();
  }

  /**
   * Listens for connectivity changes, the device-online action and StartVideoChatActivity;
   * onDestroy unregisters the receiver.
   */
  private void registerNotifyReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    filter.addAction("sky.device.bc.action.online.success");
    filter.addAction("StartVideoChatActivity");
    notifyReceiver = new NotifyReceiver();
    this.registerReceiver(notifyReceiver, filter);
  }

  private void unregisterNotifyReceiver() {
    if (notifyReceiver != null)
      this.unregisterReceiver(notifyReceiver);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.i(TAG, "onCreate");
    app = (SkyAvengerApplication) getApplication();
    List<TXBinderInfo> binderList = DBUtil.getInstance(getApplicationContext())
        .getAllBinderFromLocalDB();
    // When the screen hands off here, the rest of onCreate still runs, because finish only
    // schedules the close.
    if (binderList != null && binderList.size() > 0) {
      if (ActivityStack.isActivityExist(SkyTVAvengerHome.class)) {//when home already exists, launch home
        // The optional "tab" extra is forwarded to the home screen.
        String tabString = getIntent().getStringExtra("tab");
        gotoHome(tabString);
      }

    } else {
      if (ActivityStack.isActivityExist(SkyTVMixBindActivity.class)) {//when bind activity already exists, launch it
        gotoBindActivity();
      }
    }

    setContentView(R.layout.load_layout);
    if (null == executor) {
      initExecutor();
    }
    initImageLoader(getApplicationContext());
    ApplicationInfo appInfo = null;
    try {
      appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // Without application info the channel keeps its default value.
    if (appInfo != null) {
      channel = appInfo.metaData.getString("UMENG_CHANNEL");
    }

    bgImage = (ImageView) findViewById(R.id.load_bg);
    container = (RelativeLayout) findViewById(R.id.load_container);
    // The panda channel always shows the fixed drawable background and ignores the ad plan.
    if ("panda".equals(channel)) {
      ImageLoader.getInstance().displayImage("drawable://2130837647", bgImage);
    } else {
      AdPlan adPlan = DBUtil.getInstance(this).getAdPlan();

      // Decodes without memory or disc caching and as RGB_565, two bytes per pixel.
      DisplayImageOptions normalOption = new DisplayImageOptions.Builder()
          .cacheInMemory(false)
          .cacheOnDisc(false)
          .bitmapConfig(Bitmap.Config.RGB_565)
          .considerExifParams(true).build();
      // An enabled plan's image is shown only if the file named from its path exists in the files
      // dir and its MD5 matches the plan's; otherwise the layout background stays. A missing or
      // disabled plan shows the fixed drawable.
      if (adPlan != null && adPlan.getEnable()){
        File f = new File(getFilesDir().getAbsolutePath() + "/" + CryptoUtils.getFileNameWithSuffix(adPlan.getFilePath()));
        try {
          if (f.exists() && adPlan.getAdFileMd5().equals(FileHashUtils.getFileMD5String(f))) {
            ImageLoader.getInstance().displayImage("file://" + f.getAbsolutePath(), bgImage,normalOption);
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }else{
        ImageLoader.getInstance().displayImage("drawable://2130837647", bgImage,normalOption);
      }
    }

    notifyText = (TextView) findViewById(R.id.notify_txt);
    // Registered before the account work starts, so a connectivity change during it calls
    // initAccount again.
    registerNotifyReceiver();

    checkUpdate(channel);

    startSyncService();
    // initAccount runs on the executor thread and reaches the UI only through handler or
    // runOnUiThread.
    executor.execute(new Runnable() {
      @Override
      public void run() {
        initAccount();
      }
    });
  }


  private void startSyncService() {
    Intent i = new Intent(getApplicationContext(), SyncTaskService.class);
    startService(i);
  }

  /**
   * Makes sure the app directories exist, then starts the service from cached ids or asks
   * LicenseManager, with this activity as its listener; offline it only shows the notice. Runs on
   * the executor, and on the main thread when NotifyReceiver calls it.
   */
  private void initAccount() {
    Log.e(TAG, "initAccount");
    final File ROOT = new File(AppConfig.ROOT_DIR);
    final File ROOT_THUMB = new File(AppConfig.THUMB_DIR);
    if (!ROOT.exists()) {
      ROOT.mkdirs();
    }

    if (!ROOT_THUMB.exists()) {
      ROOT_THUMB.mkdirs();
    }

    snId = AuthPreferences.getSnId(this);
    licenseId = AuthPreferences.getLicenseId(this);
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
    if (networkInfo != null && networkInfo.isConnected()) {//已连接网络
      // Both cached ids must be non-empty; if either is missing, the ids are requested from
      // LicenseManager instead.
      if (snId != null && !TextUtils.isEmpty(snId) && licenseId != null && !TextUtils.isEmpty(licenseId)) {
        Log.e(TAG, "--from cache--");
        handler.sendEmptyMessage(MSG_START_SERVICE);
      } else {
        LicenseManager.getInstance(this, this);
      }
    } else {
      Log.e(TAG, "checkConnection - no connection found");
      // This can run on the executor thread, and views may only be changed on the UI thread.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          notifyText.setVisibility(View.VISIBLE);
        }
      });
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    Log.i(TAG, "onResume");
    // Records the page and counts each load of this screen as an analytics event.
    MobclickAgent.onPageStart("SkyAvengerLoad");
    MobclickAgent.onResume(this);
    MobclickAgent.onEvent(this, "sky_voip_event_id_app_load_times");
  }

  @Override
  protected void onPause() {

    super.onPause();
    Log.i(TAG, "onPause");
    MobclickAgent.onPageEnd("SkyAvengerLoad");
    MobclickAgent.onPause(this);
    // Leaving the foreground finishes the screen, and the delayed runnable in delayLoading checks
    // this with isFinishing before it navigates.
    finish();
  }


  /**
   * After LOADING_DELAY_MS, if the screen is not finishing and the network is connected, opens
   * home when the local DB has a binder and the bind screen otherwise; offline it shows the
   * notice.
   */
  private void delayLoading() {

    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!isFinishing()) {

          ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
          NetworkInfo networkInfo = cm.getActiveNetworkInfo();
          if (networkInfo != null && networkInfo.isConnected()) {//已连接网络
            List<TXBinderInfo> binderList = DBUtil.getInstance(getApplicationContext())
                .getAllBinderFromLocalDB();
            if (binderList != null && binderList.size() > 0) {
              gotoHome(null);
            } else {
              AuthPreferences.getShowGuideInfoFlag(SkyAvengerLoad.this);
              gotoBindActivity();
            }
          } else {
            Log.e(TAG, "delayLoading - no connection found");
            notifyText.setVisibility(View.VISIBLE);
          }
        }
      }
    }, LOADING_DELAY_MS);
  }

  /**
   * True only when the first of up to 20 running tasks has VideoChatActivitySF as its base
   * activity; a video chat further down the list is not detected.
   */
  private boolean isVideoChatRunning() {
    boolean retValue = false;
    final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    final List<ActivityManager.RunningTaskInfo> recentTaskInfos = activityManager.getRunningTasks(20);
    Intent videoCallIntent = new Intent(this, VideoChatActivitySF.class);
    if (recentTaskInfos.size() > 0 && recentTaskInfos.get(0).baseActivity.equals(videoCallIntent.getComponent())) {
      retValue = true;
    }

    return retValue;
  }

  private void gotoHome(String tab) {
    // If either check shows a video chat, by broadcast or by running task, the screen just
    // finishes and home is not opened.
    if (!videoChatStarted && !isVideoChatRunning()) {
      String from = this.getIntent().getStringExtra("from");
      // Set before home starts, so a later gotoBindActivity does nothing.
      launchedHome = true;
      Intent it = new Intent();
      it.setClass(SkyAvengerLoad.this, SkyTVAvengerHome.class);
      // Passes on the incoming "from" extra; tab is added only when non-empty.
      it.putExtra("from", from);
      if (!TextUtils.isEmpty(tab)) {
        it.putExtra("tab", tab);
      }
      it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(it);
      SkyAvengerLoad.this.finish();
    } else {
      SkyAvengerLoad.this.finish();
    }
  }

  private void onStartupNoop() {
  }

  /**
   * Opens the bind screen unless a video chat is active or home was already launched; when home
   * was launched, this method neither navigates nor finishes.
   */
  private void gotoBindActivity() {
    if (!videoChatStarted && !isVideoChatRunning()) {
      if (!launchedHome) {
        Intent it = new Intent();
        it.setClass(SkyAvengerLoad.this, SkyTVMixBindActivity.class);
        startActivity(it);
        SkyAvengerLoad.this.finish();
      }
    } else {
      SkyAvengerLoad.this.finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (splashAd != null) {
      splashAd.onClear();
    }
    // Pairs with registerNotifyReceiver in onCreate.
    unregisterNotifyReceiver();

  }

  /**
   * Back finishes the screen, tells the analytics agent the process is ending and then kills the
   * whole process.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
      MobclickAgent.onKillProcess(this);
      android.os.Process.killProcess(android.os.Process.myPid());
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Stores and uses the ids only when both are non-empty; otherwise nothing more happens. Posting
   * through handler moves the service start to the main thread.
   */
  @Override
  public void onGetSuccess(LicenseManager info) {
    Log.e(TAG, "--onGetSuccess--");
    snId = info.getSn();
    licenseId = info.getLicense();
    if (null != snId && !TextUtils.isEmpty(snId) && null != licenseId && !TextUtils.isEmpty(licenseId)) {
      AuthPreferences.putIds(this, snId, licenseId);
      handler.sendEmptyMessage(MSG_START_SERVICE);
    }
  }

  @Override
  public void onGetFailed(int errno, String msg) {
    Log.e(TAG, "errno=" + errno + "; msg=" + msg);
    Message message = handler.obtainMessage(MSG_LICENSE_FAILED);
    message.arg1 = 1;
    handler.sendMessage(message);
  }

  /**
   * Connectivity reruns initAccount on the main thread or shows the notice, StartVideoChatActivity
   * sets videoChatStarted, and the online action is ignored.
   */
  public class NotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action == ConnectivityManager.CONNECTIVITY_ACTION) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {//已连接网络
          notifyText.setVisibility(View.GONE);
          initAccount();
        } else {
          Log.e(TAG, "checkConnection - no connection found");
          notifyText.setVisibility(View.VISIBLE);
        }
      } else if (action == "sky.device.bc.action.online.success") {
        // nothing to do when the device comes online
      } else if (action == "StartVideoChatActivity") {
        videoChatStarted = true;
      }
    }
  }

}
