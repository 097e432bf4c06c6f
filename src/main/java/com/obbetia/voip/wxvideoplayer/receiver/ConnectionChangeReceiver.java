/*
 * Reacts to connectivity broadcasts while something other than local video is playing. When mobile
 * and Wi-Fi both report disconnected, it toasts a warning and, for the listed online player types,
 * schedules a check five seconds later that kills the app process if no reconnect has happened
 * since. When either network reports connected after such a loss, it clears the exit flag, bumps a
 * generation counter so the pending check does nothing, and shows a reconnected toast four seconds
 * later. The flag and counter are static, so they persist across onReceive calls whichever
 * receiver object handles them.
 */
package com.obbetia.voip.wxvideoplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.obbetia.voip.R;
import com.obbetia.voip.wxvideoplayer.base.PlayerFactory;
import com.obbetia.voip.wxvideoplayer.util.LogTrace;
import com.obbetia.voip.wxvideoplayer.view.SingleToast;

import java.util.Timer;
import java.util.TimerTask;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "WeChatTV-lmx-" + ConnectionChangeReceiver.class.getSimpleName();
    /**
     * Set on a network loss and cleared on the next reconnect; a scheduled check only kills the
     * process while this is still true.
     */
    private static boolean isExit = false;
    /**
     * Bumped on every reconnect so that a timer scheduled before it no longer acts.
     */
    private static volatile int exitGeneration = 0;

    @Override
    public void onReceive(final Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only taken when both network infos exist and neither is connected; if either type
        // returns null, a loss triggers neither the toast nor the exit timer.
        if (null != mobNetInfo && !mobNetInfo.isConnected() && null != wifiNetInfo && !wifiNetInfo.isConnected()) {
            if (!PlayerFactory.isLocalVideo) {
                isExit = true;
                LogTrace.d(TAG, "onReceive", "net disable type:" + PlayerFactory.sPlayer.getPlayerType().name());
                Timer timer = new Timer();
                switch (PlayerFactory.sPlayer.getPlayerType()) {
                    case WX_FILM:           //电影点播服务
                    case WX_LIVE:           //直播
                    case WX_NET:            //网剧点播服务
                    case WX_MUSIC:          //听歌
                    case JUHE_AIUI_SINGLE: //语音->搜单个剧
                    case JUHE_AIUI_SELECTIONS: //语音->搜选集
                        LogTrace.d(TAG, "sssss", "sssss disable");
                        SingleToast.showToast(context, R.string.error_net_reconnect, 3000);
                        // 如果五秒后网络仍未恢复，则退出
                        final int generation = exitGeneration;
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (isExit && generation == exitGeneration) {
                                    LogTrace.d(TAG, "coocaa video", "exit");
                                    // Ends the whole app process immediately, without any cleanup.
                                    android.os.Process.killProcess(android.os.Process.myPid());

                                }
                            }
                        }, 5*1000);
                        break;
                    // This player type only gets a warning toast; no exit timer is scheduled.
                    case TENCENT_VIDEO:
                        SingleToast.showToast(context, R.string.error_net_buffer, 3000);
                        LogTrace.d(TAG, "tencent video", "net error");
                        break;
                    default:
                        break;
                }
            }


        } else if (null != mobNetInfo && mobNetInfo.isConnected() || null != wifiNetInfo && wifiNetInfo.isConnected()) {

            LogTrace.d(TAG, "onReceive", "net enable");

            // 网断开时退出标志为true, 网又恢复则取消退出并提示
            if (isExit) {
                isExit = false;
                exitGeneration++;
                // A Handler created without a Looper posts to the thread that called onReceive,
                // which for broadcast receivers is normally the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SingleToast.showToast(context, R.string.ok_net_reconnect, 3000);
                    }
                }, 4000);
            }
        }

    }

}
