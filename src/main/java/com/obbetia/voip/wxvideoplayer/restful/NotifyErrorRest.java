/*
 * Reports playback failures to a notify server. A lazily created singleton's notifyError
 * interrupts any earlier report thread still alive, then starts a new thread that, for
 * VideoItemInfo inputs, parses the video object JSON into VideoItemObjWx, takes the selected
 * episode clamped to the last one, parses that episode's JSON into SegmentItem, and sends a GET
 * request whose query buildNotifyParams assembles. Inputs of any other type start a thread that
 * does nothing. Every parse or network failure inside the thread is caught and printed, so the
 * caller never sees it.
 */
package com.obbetia.voip.wxvideoplayer.restful;

import android.util.Log;

import okhttp3.Request;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.voip.SkyAvengerApplication;
import com.obbetia.voip.wxvideoplayer.player.wxplayer.bean.LiveMediaItem;
import com.obbetia.voip.wxvideoplayer.player.wxplayer.bean.SegmentItem;
import com.obbetia.voip.wxvideoplayer.player.wxplayer.bean.VideoItemObjWx;
import com.obbetia.voip.wxvideoplayer.util.OkHttpUtil;
import com.obbetia.voip.wxvideoplayer.util.SystemUtils;
import com.obbetia.voip.wxvideoplayer.util.common.SPUtils;
import com.obbetia.voip.wxvideoplayer.view.entity.VideoItemInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NotifyErrorRest {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static NotifyErrorRest INSTANCE = null;
    public static final String NOTIFY_ROOT_URL = "http://notify.example";
    private static final String TAG = "WeChatTV-lmx-" + NotifyErrorRest.class.getSimpleName();
    /**
     * The most recently started report thread, kept so the next call can interrupt it if it is
     * still running.
     */
    private Thread notifyThread = null;
    public static NotifyErrorRest getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NotifyErrorRest();
        }
        return INSTANCE;
    }
    //播放失败后通知服务器
    public void notifyError(final Object sourseObj,final int code,final int  isLastSource){
        // A null source returns at once, without starting a thread.
        if(null == sourseObj){
            return;
        }
        // Requests that a still-alive earlier report stop; whether it actually stops depends on
        // what that thread is blocked in.
        if(notifyThread!= null && notifyThread.getState()!= Thread.State.TERMINATED){
            notifyThread.interrupt();
        }
        notifyThread = null;
        if(notifyThread != null){
            return;
        }
        notifyThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Only VideoItemInfo sources are reported; any other type makes the thread exit
                // immediately.
                if(sourseObj instanceof VideoItemInfo){
                    try {
                        VideoItemInfo sourObj = (VideoItemInfo) sourseObj;
                        VideoItemObjWx videoDetails = JSONObject.parseObject(sourObj.getVideoObj().toString(),
                                VideoItemObjWx.class);
                        LiveMediaItem livemedia = videoDetails.getLiveMediaItem();
                        //选集选择了哪一集
                        int selectindex = videoDetails.getSelectIndex();
                        //索引超出选集总数时取最后一集
                        if (selectindex >= sourObj.getEpisodeInfos().size()) {
                            // For example, with 3 episodes and a saved index of 5 this gives 2;
                            // with an empty list it gives -1, get then throws, and the catch below
                            // ends the report.
                            selectindex = sourObj.getEpisodeInfos().size() - 1;
                        }
                        VideoItemInfo.EpisodeInfo episodeInfo = (VideoItemInfo.EpisodeInfo) sourObj.getEpisodeInfos().get(selectindex);
                        SegmentItem segmentItem = JSONObject.parseObject(episodeInfo.getEpisodeObj().toString(), SegmentItem.class);
                        // The full URL is the root address followed by the path and query string
                        // from buildNotifyParams.
                        Request request = new Request.Builder()
                                .url(NOTIFY_ROOT_URL+buildNotifyParams(
                                        livemedia.getV_id(),
                                        segmentItem.getTitle(),
                                        isLastSource,
                                        code,
                                        segmentItem.getUrl())
                                )
                                .build();
                        Log.d(TAG, "notifyError"+request.url());
                        // The request runs synchronously on this background thread; the response
                        // is not inspected.
                        OkHttpUtil.execute(request);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        notifyThread.start();
    }
    /**
     * Builds the path and query: id, name, qxd (the last-source flag), code, mac and url, in that
     * order. id, the two ints and mac are appended raw; only name and url are URL-encoded. For
     * example id 12, code 3 and flag 1 give
     * "/tvpai/notifyBfqError?id=12&name=…&qxd=1&code=3&mac=…&url=…".
     */
    private String buildNotifyParams(String id, String name,int isLastSource,int code ,String url) {
        StringBuilder mParams = new StringBuilder();
        mParams.append("/tvpai/notifyBfqError");
        mParams.append("?id=");
        mParams.append(id);
        mParams.append("&name=");
        try {
            // UTF-8 is a charset every Java platform must support, so in practice the fallback
            // that appends the raw name does not run.
            mParams.append(URLEncoder.encode(name, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            mParams.append(name);
            e.printStackTrace();
        }
        mParams.append("&qxd=");
        mParams.append(isLastSource);
        mParams.append("&code=");
        mParams.append(code);
        mParams.append("&mac=");
        // The MAC address is read from the device only while the stored "mac_dev" preference is
        // empty; later reports reuse the cached value.
        if (((String) SPUtils.getParam(SkyAvengerApplication.getInstance(), "mac_dev", "")).isEmpty()) {
            SPUtils.setParam(SkyAvengerApplication.getInstance(), "mac_dev",
                    SystemUtils.getDeviceMacAddress(SkyAvengerApplication.getInstance()));
        }
        mParams.append(
                SPUtils.getParam(SkyAvengerApplication.getInstance(), "mac_dev", "")
        );
        mParams.append("&url=");
        try {
            // Encoded for the same reason as the name, so characters such as & or ? inside the
            // media URL cannot break the query string.
            mParams.append(URLEncoder.encode(url, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            mParams.append(url);
            e.printStackTrace();
        }
        return mParams.toString();
    }
}
