/*
 * A Cordova plugin that answers named JavaScript actions with app and device details read from
 * package info, stored preferences, a binder database and the camera, and pushes later results
 * through kept callbacks. execute dispatches on the action string. getVersion and getDeviceInfo
 * store their callback in a static field that sendCmd2Js and test reuse, while keepCallbackContext
 * stores one that notifyUpdate reuses. Because these callbacks and the activity id are static,
 * outside code can push to the page without holding the plugin instance. onResume binds the device
 * service and stores its interface in mService once connected, and onPause unbinds it.
 */
package org.apache.cordova.tvqyqapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obbetia.utils.DBUtil;
import com.obbetia.voip.device.AuthPreferences;
import com.tencent.device.ITXDeviceService;
import com.tencent.device.TXBinderInfo;
import com.tencent.device.TXDeviceService;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TVQyqAPI extends CordovaPlugin {
    private final static String TAG = TVQyqAPI.class.getSimpleName();
    private String data;
    private TimerTask task;
    private final Timer timer = new Timer();
    /**
     * Value the handler sends to JS; it is incremented after each send, so the first value sent is
     * 0.
     */
    public static int count = 0;
    public ITXDeviceService mService;
    /**
     * Set from outside through setActivityId and read back by the getActivityId and getDeviceInfo
     * actions; shared by every plugin instance.
     */
    public static int mActivityId = 0;
    private Activity activity;
    private CordovaWebView webView;
    /**
     * Shared across instances: set by the getVersion and getDeviceInfo actions, then reused by
     * sendCmd2Js and test to push further results to the same JS callback.
     */
    private static CallbackContext mGetVersionCallbackContext;
    /**
     * Set by the keepCallbackContext action; it is the only channel notifyUpdate writes to.
     */
    private static CallbackContext mKeepCallbackContext;
    /**
     * Each message sends the current count and then increments it; when count reaches 101 the
     * timer is cancelled and the task dropped, so the last value sent is 100.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            sendCmd2Js(String.valueOf(count++));
            if (count > 100) {
                if (timer != null) {
                    timer.cancel();
                }
                task = null;
            }
        }
    };

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Cached for binding, preferences and broadcasts; the other methods rely on initialize
        // having run first.
        activity = cordova.getActivity();
        this.webView = webView;
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        // A fresh connection object is made on each resume and kept in connection so that onPause
        // unbinds that same object.
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName arg0,
                                           IBinder arg1) {
                mService = ITXDeviceService.Stub
                        .asInterface(arg1);
                Log.d("tvplugin", "bind service success");
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                mService = null;
            }
        };
        // BIND_AUTO_CREATE starts the service if needed; mService stays unset until
        // onServiceConnected arrives asynchronously.
        activity.bindService(new Intent(activity,
                TXDeviceService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        // Guards a pause that comes before any resume has created a connection.
        if (connection != null) {
            activity.unbindService(connection);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            try {
                // Cancelling stops any scheduled task; an exception is logged so destruction still
                // completes.
                timer.cancel();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    protected ServiceConnection connection;

    /**
     * Returns true for each known action and false for any other, which Cordova reports as an
     * invalid action. showToast and sendTxtMsg2BinderOwner send no result to the callback.
     */
    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        Log.d(TAG, "TVQyqAPI execute:" + action);
        if (action.equals("getVersion")) {
            JSONObject obj = getVersion();
            if (obj != null) {
                // Stored before sending so sendCmd2Js and test can later reuse this callback;
                // keepCallback keeps it open on the JS side.
                mGetVersionCallbackContext = callbackContext;
                PluginResult dataResult = new PluginResult(PluginResult.Status.OK, obj);
                dataResult.setKeepCallback(true);
                mGetVersionCallbackContext.sendPluginResult(dataResult);
            } else {
                // A null from getVersion means reading package info or building the JSON failed.
                callbackContext.error("获取版本信息失败");
            }
            return true;
        } else if (action.equals("getDeviceMacInfo")) {
            String mac = getDeviceMacInfo();
            callbackContext.success(mac);
            return true;
        } else if (action.equals("getDeviceDin")) {
            String din = String.valueOf(getSelfDin());
            callbackContext.success(din);
            return true;
        } else if (action.equals("showToast")) {
            // No toast is shown while the activity is finishing; args are the text and a duration
            // type.
            if (!cordova.getActivity().isFinishing()) {
                showToast(args.getString(0), args.getInt(1));
            }
            return true;
        } else if (action.equals("sendTxtMsg2BinderOwner")) {
            sendTxtMsg2BinderOwner(args.getString(0));
            return true;
        } else if (action.equals("getActivityId")) {
            callbackContext.success(getActivityId());
            return true;
        } else if (action.equals("getDeviceInfo")) {
            // Also replaces the shared callback, so later sendCmd2Js and test pushes go to this
            // caller rather than to an earlier getVersion caller.
            mGetVersionCallbackContext = callbackContext;
            JSONObject obj = new JSONObject();
            obj.put("din", String.valueOf(getSelfDin()));
            obj.put("tinyid", String.valueOf(getTinyId()));
            obj.put("id", getActivityId());
            obj.put("mac", getDeviceMacInfo());
            obj.put("sn", getDeviceSn());
            obj.put("hascamera", hasCamera());
            // din and tinyid are sent as strings, hascamera as "true" or "false", and deviceid
            // carries the socially number from preferences.
            obj.put("deviceid", getSociallyNumber());
            PluginResult dataResult = new PluginResult(PluginResult.Status.OK, obj);
            dataResult.setKeepCallback(true);
            mGetVersionCallbackContext.sendPluginResult(dataResult);
            return true;
        } else if (action.equals("getAndroidSDKINT")) {
            callbackContext.success(getAndroidSdkVersion());
            return true;
        } else if (action.equals("keepCallbackContext")) {
            mKeepCallbackContext = callbackContext;
            // The initial 0 only confirms registration; notifyUpdate later sends its action codes
            // on this same callback.
            PluginResult dataResult = new PluginResult(PluginResult.Status.OK, 0);
            dataResult.setKeepCallback(true);
            mKeepCallbackContext.sendPluginResult(dataResult);
            return true;
        }
        return false;
    }

    /**
     * 发送回调命令到JS
     */
    public void sendCmd2Js(String cmd) {
        // Does nothing until getVersion or getDeviceInfo has stored a callback.
        if (mGetVersionCallbackContext != null) {
            PluginResult dataResult = new PluginResult(PluginResult.Status.OK, cmd);
            dataResult.setKeepCallback(true);
            mGetVersionCallbackContext.sendPluginResult(dataResult);
        }
    }

    /**
     * Returns the string "true" when at least one camera is reported, else "false".
     */
    public String hasCamera() {
        String ret = "false";
        int cameraNum = Camera.getNumberOfCameras();
        if (cameraNum > 0) {
            ret = "true";
        }
        return ret;
    }

    /**
     * Falls back to 0 when package info cannot be read.
     */
    private int getVersionCode() {
        int code = 0;
        Context context = cordova.getActivity();
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "TVQyqAPI getVersion error:" + e.getMessage());
            e.printStackTrace();
            code = 0;
        } catch (Exception e) {
            Log.e(TAG, "TVQyqAPI getVersion error:" + e.getMessage());
            e.printStackTrace();
            code = 0;
        }
        return code;
    }

    /**
     * Returns null when package info cannot be read.
     */
    private String getVersionName() {
        String name = null;
        Context context = cordova.getActivity();
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "TVQyqAPI getVersion error:" + e.getMessage());
            e.printStackTrace();
            name = null;
        } catch (Exception e) {
            Log.e(TAG, "TVQyqAPI getVersion error:" + e.getMessage());
            e.printStackTrace();
            name = null;
        }
        return name;
    }

    /**
     * Builds an object with versionCode and versionName; any exception makes the whole result
     * null, which execute turns into an error callback.
     */
    private JSONObject getVersion() {
        JSONObject obj = new JSONObject();
        Context context = cordova.getActivity();
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            obj.put("versionCode", info.versionCode);
            obj.put("versionName", info.versionName);
        } catch (JSONException e) {
            Log.e(TAG, "TVQyqAPI getVersion error:" + e.getMessage());
            e.printStackTrace();
            obj = null;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "TVQyqAPI getVersion error:" + e.getMessage());
            e.printStackTrace();
            obj = null;
        } catch (Exception e) {
            Log.e(TAG, "TVQyqAPI getVersion error:" + e.getMessage());
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }

    private long getSelfDin() {
        long selfDin = AuthPreferences.getSelfDin(activity);
        Log.e(TAG, "TVQyqAPI selfDin:" + selfDin);
        return selfDin;
    }

    /**
     * Stays 0 when the database has no owner binder.
     */
    private long getTinyId() {
        long tinyId = 0;
        TXBinderInfo owner = DBUtil.getInstance(activity).getOwnerBinder();
        if (owner != null) {
            tinyId = owner.tinyid;
        }
        return tinyId;
    }

    private int getActivityId() {
        return mActivityId;
    }

    /**
     * Derives the value by dropping the first two and last two characters of the stored SN id and
     * lowercasing the rest, e.g. "AB0011AABBCCXY" gives "0011aabbcc". Returns null when no SN id
     * is stored.
     */
    private String getDeviceMacInfo() {
        String mac = null;
        String saved_sn_id = AuthPreferences.getSnId(activity);
        if (!(saved_sn_id == null || TextUtils.isEmpty(saved_sn_id))) {
            mac = saved_sn_id;
            mac = mac.substring(2, mac.length() - 2).toLowerCase();
        }
        Log.e(TAG, "getDeviceMacInfo:" + mac);
        return mac;
    }

    /**
     * Unlike getDeviceMacInfo, returns the stored SN id unchanged, and an empty string rather than
     * null when none is stored.
     */
    private String getDeviceSn() {
        String saved_sn_id = AuthPreferences.getSnId(activity);
        if (saved_sn_id == null || TextUtils.isEmpty(saved_sn_id)) {
            saved_sn_id = "";
        }
        Log.e(TAG, "getDeviceSn:" + saved_sn_id);
        return saved_sn_id;
    }

    private String getSociallyNumber() {
        long sociallyNum = AuthPreferences.getSociallyNumber(activity);
        return String.valueOf(sociallyNum);
    }

    private int getAndroidSdkVersion() {
        return Build.VERSION.SDK_INT;
    }



    /**
     * Type 1 gives a long toast; 0 and any other value give a short one.
     */
    private void showToast(String text, int type) {
        Context context = cordova.getActivity();
        switch (type) {
            case 0:
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Sends a broadcast limited to this app's package with the text under the "content" extra; nothing here checks
     * that any receiver handles it.
     */
    private void sendTxtMsg2BinderOwner(String msg) {
        Log.d(TAG, "sendTxtMsg2BinderOwner");
        Intent bcIntent = new Intent("send_txt_msg_action");
        bcIntent.setPackage(activity.getPackageName());
        bcIntent.putExtra("content", msg);
        activity.sendBroadcast(bcIntent);
    }

    /**
     * Lets outside code push a string to the shared getVersion/getDeviceInfo callback; does
     * nothing before one is stored.
     */
    public static void test(String msg) {
        Log.e(TAG, "call plugin test");
        if (mGetVersionCallbackContext != null) {
            Log.e(TAG, "call plugin test mGetVersionCallbackContext != null");
            PluginResult dataResult = new PluginResult(PluginResult.Status.OK, msg);
            dataResult.setKeepCallback(true);
            mGetVersionCallbackContext.sendPluginResult(dataResult);
        }
    }

    /**
     * Static, so outside code can set the id without a plugin instance; the getActivityId and
     * getDeviceInfo actions read it back.
     */
    public static void setActivityId(int activityId) {
        mActivityId = activityId;
    }

    /**
     * Pushes an integer action code to the callback registered by keepCallbackContext; the code is
     * dropped when none is registered.
     */
    public static void notifyUpdate(int action) {
        Log.e(TAG, "notifyUpdate");
        if (mKeepCallbackContext != null) {
            Log.e(TAG, "notifyUpdate mKeepCallbackContext != null");
            PluginResult dataResult = new PluginResult(PluginResult.Status.OK, action);
            dataResult.setKeepCallback(true);
            mKeepCallbackContext.sendPluginResult(dataResult);
        }
    }
}
