/*
 * Turns a pushed JSON message into an intent that opens the player activity, and posts notice text
 * to the main thread for a notification view built on first use. Both paths use the application
 * context, so the singleton holds no activity. getInstance is synchronized, so concurrent first
 * calls still share one instance. handleTPushMsg may run on any thread, but the notification view
 * is touched only from posted runnables.
 */
package com.obbetia.voip.wxvideoplayer.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.voip.wxvideoplayer.activity.VideoTvPlayerActivity_;

/**
 * Takes the videos pushed to the TV (the "content" of TPushReceiver's broadcast, a VideoItemInfo
 * as JSON) to the player, and shows the player's notices at the top of the screen.
 * A "WX_NJ_FILM" push names the film by its videoObj's "vid" and "selectIndex"; the player looks
 * it up itself.
 */
public class PushMsgHandler {
    private static final String TAG = "WeChatTV-" + PushMsgHandler.class.getSimpleName();
    private static PushMsgHandler sInstance;
    private final Context mContext;
    /**
     * Bound to the main looper, so the notification is built and updated on the UI thread whatever
     * thread calls showNewsDialog.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created inside the posted runnable on the first message and reused afterwards, so only the
     * main thread reads or writes it.
     */
    private SkyWXNotifaction mNotifaction;

    private PushMsgHandler(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PushMsgHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushMsgHandler(context);
        }
        return sInstance;
    }

    public void handleTPushMsg(String content) {
        LogTrace.d(TAG, "handleTPushMsg", "content:" + content);
        // Null or empty content stops here and nothing is opened.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        JSONObject push = JSON.parseObject(content);
        Intent intent = new Intent(mContext, VideoTvPlayerActivity_.class);
        // Needed because the activity is started from an application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Example: {"videoType":"WX_NJ_FILM","videoObj":{"vid":"v1","selectIndex":2}} sends extras
        // "WX_NJ_FILM", "v1" and "2" (getString turns the number into text); any other type passes
        // the whole content string as extra_video.
        if ("WX_NJ_FILM".equals(push.getString("videoType"))) {
            JSONObject film = push.getJSONObject("videoObj");
            intent.putExtra("extra_video", "WX_NJ_FILM");
            intent.putExtra("extra_videoid", film.getString("vid"));
            intent.putExtra("extra_video_selectedIndex", film.getString("selectIndex"));
        } else {
            intent.putExtra("extra_video", content);
        }
        mContext.startActivity(intent);
    }

    public void showNewsDialog(int resId) {
        showNewsDialog(mContext.getString(resId));
    }

    public void showNewsDialog(final String msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNotifaction == null) {
                    mNotifaction = new SkyWXNotifaction(mContext);
                }
                mNotifaction.notifyMsg(msg);
            }
        });
    }
}
