/*
 * Full-screen TV playback activity that turns an incoming intent into a VideoItemInfo and hands it
 * to PlayerFactory along with a freshly built VideoTvController. A JSON "extra_video" extra is
 * parsed on a background thread. The marker value WX_NJ_FILM instead triggers two HTTP requests,
 * one for sources and one for segments, whose results are assembled into a WX_FILM item with one
 * episode per segment. A bare intent data string is wrapped as a one-entry AIUI_VIDEO item.
 * Loading failures go through mHandler and player errors through onErrorUI; both show a dialog and
 * finish, and pausing or completion also finishes, so each instance plays a single item.
 */
package com.obbetia.voip.wxvideoplayer.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import okhttp3.Request;
import okhttp3.Response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.voip.SkyAvengerLoad;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.obbetia.voip.R;
import com.obbetia.voip.tv.SkyTVAvengerHome;
import com.obbetia.voip.tv.test.CordovaTestActivity;
import com.obbetia.voip.wxvideoplayer.base.IPlayer;
import com.obbetia.voip.wxvideoplayer.base.PlayerFactory;
import com.obbetia.voip.wxvideoplayer.player.aiuiplayer.bean.MediaInfoAIUI;
import com.obbetia.voip.wxvideoplayer.player.aiuiplayer.bean.MediaItemObjAIUI;
import com.obbetia.voip.wxvideoplayer.player.wxplayer.bean.LiveMediaItem;
import com.obbetia.voip.wxvideoplayer.player.wxplayer.bean.SegmentItem;
import com.obbetia.voip.wxvideoplayer.player.wxplayer.bean.SourceMediaItem;
import com.obbetia.voip.wxvideoplayer.player.wxplayer.bean.VideoItemObjWx;
import com.obbetia.voip.wxvideoplayer.util.LogTrace;
import com.obbetia.voip.wxvideoplayer.util.OkHttpUtil;
import com.obbetia.voip.wxvideoplayer.util.PushMsgHandler;
import com.obbetia.voip.wxvideoplayer.util.common.NetUtils;
import com.obbetia.voip.wxvideoplayer.util.common.StringUtils;
import com.obbetia.voip.wxvideoplayer.view.SingleToast;
import com.obbetia.voip.wxvideoplayer.view.VideoTvController;
import com.obbetia.voip.wxvideoplayer.view.VideoTvController_;
import com.obbetia.voip.wxvideoplayer.view.entity.VideoItemInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_video)
@Fullscreen
public class VideoTvPlayerActivity extends Activity {
    private static final String TAG = "WeChatTV-dev-" + VideoTvPlayerActivity.class.getSimpleName();

    /**
     * Time of the last back press that showed the exit prompt. It starts at 0, so the first press
     * always finds more than 3000 ms elapsed and only shows the toast.
     */
    private long mExitTime;

    @StringRes
    String error_net_disabled;
    @StringRes
    String again_2_exit;
    @ViewById(R.id.loading_area)
    LinearLayout mAreaLoading;
    @ViewById(R.id.root)
    FrameLayout rootView;
    /**
     * Stays null until one of the two playback paths builds it, which is why every teardown path
     * checks it first.
     */
    VideoTvController mVideoTvController;

    /**
     * Message codes that the background loader posts to mHandler. Each code selects a different
     * error string, and all three stop playback and finish.
     */
    private static final int SOURCE_ERROR_SHOW = 1025;
    private static final int SOURCE_ERROR_PARSE = 1026;
    private static final int SOURCE_ERROR_SEGMENT = 1027;

    private PowerManager.WakeLock mWakeLock = null;

    @Override
    public void onStart() {
        super.onStart();
        // The null check stops a second onStart from acquiring another lock before onStop has
        // released the first.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            // The bright wake lock is taken only when either screensaver property is set.
            // ON_AFTER_RELEASE resets the user-activity timer when the lock is released, so the
            // screen does not blank the moment playback stops.
            if (SkyGeneralProperties.getBoolProperty(SkyGeneralProperties.GeneralPropKey.SUPPORT_SCREENSAVER.toString()) || SkyGeneralProperties.getBoolProperty(SkyGeneralProperties.GeneralPropKey.NEED_SCREENSAVER.toString())) {
                mWakeLock = pm
                        .newWakeLock(
                                PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                                        | PowerManager.ON_AFTER_RELEASE, TAG);
                if (mWakeLock != null)
                    mWakeLock.acquire();
            }
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        // Nulling the field after release lets the next onStart create and acquire a new lock.
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        LogTrace.d(TAG, "onPause", "onPause");
        MobclickAgent.onPause(this);
        // Leaving the foreground stops and releases the player, then finishes the activity, so
        // playback is never resumed later.
        if (mVideoTvController != null) {
            mVideoTvController.stopPlay();
            mVideoTvController.release();
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        LogTrace.d(TAG, "onResume", "");
    }

    @AfterViews
    void afterViews() {
        // Keeps the screen on for as long as this window is visible, whatever the screensaver
        // properties say.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        Bundle bun = intent.getExtras();
        String dataStr = intent.getDataString();
        LogTrace.d(TAG, "afterViews", "data String:" + dataStr);
        // Extras take priority over the data string. If extras exist without extra_video, the
        // activity finishes even when a data string is also present. With neither extras nor a
        // data string, no playback is started.
        if (bun != null) {
            String videoString = bun.getString("extra_video");
            LogTrace.d(TAG, "afterViews", "videoString:" + videoString);
            if (!TextUtils.isEmpty(videoString)) {
                doWithVideoItemInfo(bun);
            } else {
                finish();
            }
        } else if (!TextUtils.isEmpty(dataStr)) {
            doWithAnroidItent(dataStr);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogTrace.d(TAG, "onNewIntent", "onNewIntent");
        String dataStr = intent.getDataString();
        LogTrace.d(TAG, "onNewIntent", "data String:" + dataStr);
        Bundle bun = intent.getExtras();
        if (bun != null) {
            String videoString = bun.getString("extra_video");
            if (!TextUtils.isEmpty(videoString)) {
                LogTrace.d(TAG, "onNewIntent", "videoString:\n" + videoString);
                startActivity(intent);
            } else if (!TextUtils.isEmpty(dataStr)) {
                doWithAnroidItent(dataStr);
            }
        }
    }

    @Background
    void doWithVideoItemInfo(Bundle bun) {
        String jsonString = bun.getString("extra_video");// 视频对象
        Log.d(TAG, "doWithVideoItemInfo BG " + jsonString + "time:" + StringUtils.getDateTime());
        // Only the exact value WX_NJ_FILM takes this branch. In that case the video id and
        // selected index come from their own extras, and jsonString is replaced with the
        // serialized result at the end.
        if ("WX_NJ_FILM".equals(jsonString)) {
            String videoId = bun.getString("extra_videoid");
            String selectedIndex = bun.getString("extra_video_selectedIndex");
            Log.d(TAG, "handleNJWxFilm videoId:" + videoId + " selectedIndex:" + selectedIndex);
            VideoItemInfo videoItemInfo = new VideoItemInfo();
            // get Source
            try {

                // The first request fetches the source list and metadata for videoId.
                Request requestSource = new Request.Builder().url("http://tvos.skysrt.com/Framework/tvos/index.php?_r=nj/ResourceNew/ShowSource&vid=" + videoId).build();
                Response responseSource = OkHttpUtil.execute(requestSource);
                String responseLivs = responseSource.body().string();
                Log.d(TAG, "handleNJWxFilm:code:" + responseSource.code() + " responseLivs:" + responseLivs);

                // An empty body is reported as a missing source rather than as a parse error.
                if (responseLivs == null || responseLivs.length() == 0) {
                    Log.d(TAG, "handleNJWxFilm: getNJSourceUrls null");
                    mHandler.sendEmptyMessage(SOURCE_ERROR_SHOW);
                    return;
                }

                // Drops the first and last characters and parses the rest as a single
                // LiveMediaItem object. A body shorter than two characters makes substring throw,
                // which the outer catch reports as SOURCE_ERROR_PARSE.
                responseLivs = responseLivs.substring(1, responseLivs.length() - 1);
                LiveMediaItem liveMediaItem;
                try {
                    liveMediaItem = JSONObject.parseObject(responseLivs, LiveMediaItem.class);
                } catch (Exception e) {
                    Log.d(TAG, "handleNJWxFilm: getNJSourceUrls parseError");
                    mHandler.sendEmptyMessage(SOURCE_ERROR_PARSE);
                    return;
                }

                VideoItemObjWx videoItemObjWx = new VideoItemObjWx();
                // Only an all-digit index is accepted; for example "3" becomes 3, while "-1" or
                // "abc" become 0. A digit string too large for int throws NumberFormatException,
                // which the outer catch reports as SOURCE_ERROR_PARSE.
                if (!TextUtils.isEmpty(selectedIndex) && selectedIndex.matches("[0-9]+")) {
                    videoItemObjWx.setSelectIndex(Integer.parseInt(selectedIndex));
                } else {
                    videoItemObjWx.setSelectIndex(0);
                }
                // -1 marks an empty source list. When the list is not empty, the first source is
                // preselected.
                videoItemObjWx.setSelectSourceIndex(-1);
                if (liveMediaItem.getSources().size() > 0)
                    videoItemObjWx.setSelectSourceIndex(0);
                videoItemObjWx.setLiveMediaItem(liveMediaItem);
                videoItemInfo.setVideoType("WX_FILM");
                videoItemInfo.setVideoName(liveMediaItem.getTitle());
                videoItemInfo.setVideoObj(videoItemObjWx);

                String response;
                try {
                    String source;
                    // The bounds check picks the preselected list entry when there is one and
                    // otherwise falls back to the item's own source value.
                    if (videoItemObjWx.getSelectSourceIndex() >= 0 && videoItemObjWx.getSelectSourceIndex() < liveMediaItem.getSources().size()) {
                        Log.d(TAG, "handleNJWxFilm SelectSource" + videoItemObjWx.getSelectSourceIndex());
                        source = ((SourceMediaItem) liveMediaItem.getSources().get(videoItemObjWx.getSelectSourceIndex())).getSource();
                    } else {
                        source = liveMediaItem.getSource();
                    }
                    // Requests page 0 with a page size of 2000 in a single call. No further pages
                    // are fetched, so at most one page of segments is loaded.
                    Request requestSegments = new Request.Builder().url("http://tvos.skysrt.com/Framework/tvos/index.php?_r=nj/ResourceNew/ListSegment" + buildGetNJSegmentsParams(videoId, source, "0", "2000")).build();
                    response = OkHttpUtil.execute(requestSegments).body().string();
                    Log.d(TAG, "handleNJWxFilm getNJSegments" + response);
                } catch (Exception e) {
                    Log.d(TAG, "handleNJWxFilmgetNJSegments Exception" + e.getMessage());
                    mHandler.sendEmptyMessage(SOURCE_ERROR_SEGMENT);
                    return;
                }

                try {
                    // total falls back to 1 only when the map is null. A null map then fails on
                    // map.get("result"), so the catch reports SOURCE_ERROR_PARSE.
                    Map<String, List<SegmentItem>> map = com.alibaba.fastjson.JSON.parseObject(response, Map.class);
                    int total = Integer.parseInt(String.valueOf(map != null ? map.get("total") : "1"));
                    List<SegmentItem> list = JSON.parseArray(map.get("result").toString(), SegmentItem.class);
                    Log.d(TAG, "handleNJWxFilm" + total + "getNJSegments" + list.size());

                    for (SegmentItem segmentItem : list) {
                        VideoItemInfo.EpisodeInfo episodeInfo = new VideoItemInfo.EpisodeInfo();
                        // Titles are derived per segment. If total is 1 or a title is empty, the
                        // film title is used. With total 3 and a segment titled "2", the title
                        // becomes film title plus "2". A title such as "Finale" is kept. The
                        // segment object is updated too, so the episode and its object carry the
                        // same title.
                        if (TextUtils.isEmpty(segmentItem.getTitle()) || total == 1) {
                            segmentItem.setTitle(liveMediaItem.getTitle());
                            episodeInfo.setEpisodeTitle(liveMediaItem.getTitle());
                        } else if (total != 1 && segmentItem.getTitle().matches("[0-9]+")) {
                            segmentItem.setTitle(liveMediaItem.getTitle() + segmentItem.getTitle());
                            episodeInfo.setEpisodeTitle(segmentItem.getTitle());
                        } else {
                            episodeInfo.setEpisodeTitle(segmentItem.getTitle());
                        }
                        episodeInfo.setEpisodeObj(segmentItem);
                        videoItemInfo.getEpisodeInfos().add(episodeInfo);
                    }
                    // Clamps an out-of-range selection to the last episode; for example, index 5
                    // with 3 episodes becomes 2. With no segments the index becomes -1.
                    if (videoItemObjWx.getSelectIndex() >= videoItemInfo.getEpisodeInfos().size()) {
                        Log.d(TAG, "handleNJWxFilm getEpisodeInfos size" + videoItemInfo.getEpisodeInfos().size() + "SelectIndex" + videoItemObjWx.getSelectIndex());
                        videoItemObjWx.setSelectIndex(videoItemInfo.getEpisodeInfos().size() - 1);
                    }

                } catch (Exception e) {
                    Log.d(TAG, "handleNJWxFilm: getNJSegments parseError");
                    mHandler.sendEmptyMessage(SOURCE_ERROR_PARSE);
                    return;
                }

            } catch (Exception e) {
                Log.d(TAG, "handleNJWxFilm: getNJSourceUrls Exception" + e.getMessage());
                mHandler.sendEmptyMessage(SOURCE_ERROR_PARSE);
                return;
            }
            // Serializing the built item lets both branches share the single parse below.
            jsonString = JSON.toJSONString(videoItemInfo);
        }

        // For any other extra value, jsonString must itself be a serialized VideoItemInfo. The
        // parse result is passed to the UI-thread overload.
        VideoItemInfo videoItemInfo = JSON.parseObject(jsonString, VideoItemInfo.class);
        doWithVideoItemInfo(videoItemInfo);
    }

    /**
     * Builds the query suffix by plain concatenation, starting with "&". For example, ("42",
     * "src", "0", "2000") gives "&vid=42&source=src&page=0&pagesize=2000".
     */
    private String buildGetNJSegmentsParams(String videoID, String source, String page, String pagesize) {
        String params = "";
        params += "&vid=" + videoID;
        params += "&source=" + source;
        params += "&page=" + page;
        params += "&pagesize=" + pagesize;
        return params;
    }

    @UiThread
    void doWithVideoItemInfo(VideoItemInfo videoItemInfo) {
        // The connectivity check is skipped for AIUI_VIDEO and AIUI_MUSIC items, so only other
        // types fail fast with the network dialog.
        if (!NetUtils.isConnected(this)
                && !videoItemInfo.getVideoType().equals("AIUI_VIDEO")
                && !videoItemInfo.getVideoType().equals("AIUI_MUSIC")) {
            PushMsgHandler.getInstance(this).showNewsDialog(R.string.error_net_disabled);
            finish();
        } else {
            // The controller is built and attached to rootView with both listeners set before
            // player selection starts, so completion and error callbacks are already wired.
            mVideoTvController = VideoTvController_.build(this);
            rootView.addView(mVideoTvController);
            mVideoTvController.setOnCompletionListener(mOnCompletionListener);
            mVideoTvController.setOnErrorListener(mOnErrorListener);
            choseTvPlayer(videoItemInfo, mVideoTvController, -1);
        }
    }

    @Background
    void choseTvPlayer(VideoItemInfo videoItemInfo, VideoTvController videoTvController, long currProgress) {
        LogTrace.i(TAG, "choseTvPlayer BG", "time:" + StringUtils.getDateTime());
        PlayerFactory.choseTvPlayer(videoItemInfo, videoTvController, currProgress);
        hideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue = true;
        // Keys arriving while the window is inactive are consumed without handling, because
        // retValue stays true.
        if (this.getWindow().isActive()) {
            Log.d("KeyEvent", "onKeyDown" + keyCode);
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    // Back or Escape needs two presses within 3000 ms. The second press stops the
                    // player, returns to the home screen if it is not underneath, finishes, and
                    // kills this process.
                    if (System.currentTimeMillis() - mExitTime > 3000) {
                        SingleToast.showToast(VideoTvPlayerActivity.this, again_2_exit, 2000, Gravity.CENTER | Gravity.TOP);
                        mExitTime = System.currentTimeMillis();
                    } else {
                        if (mVideoTvController != null) {
                            mVideoTvController.stopPlay();
                            mVideoTvController.release();
                        }
                        if (!isHomeTopShown()) {
                            startHomeActivity();
                        }
                        finish();
                        Process.killProcess(Process.myPid());
                        retValue = super.onKeyDown(keyCode, event);
                    }
                    break;
                // Home is passed straight to the default handling.
                case KeyEvent.KEYCODE_HOME:
                    Log.d(TAG, "onKeyDownKEYCODE_HOME");
                    retValue = super.onKeyDown(keyCode, event);
                    break;
                default:
                    // Other keys reach the default handling only once the controller reports that
                    // playback has started. Until then they are consumed.
                    if ((mVideoTvController != null) && mVideoTvController.isStartPlay) {
                        retValue = super.onKeyDown(keyCode, event);
                    } else {
                        Log.d(TAG, "KEYCODE_default");
                        retValue = true;
                    }
                    break;
            }
        }
        return retValue;
    }

    /**
     * Opens SkyAvengerLoad and finishes this activity. Callers also call finish themselves, which
     * is harmless.
     */
    private void startHomeActivity() {
        Intent Home = new Intent(this, SkyAvengerLoad.class);
        startActivity(Home);
        finish();
    }

    private boolean isHomeTopShown() {

        boolean retValue = false;
        Intent HomeIntent = new Intent(this, SkyTVAvengerHome.class);
        Intent rafferIntent = new Intent(this, CordovaTestActivity.class);
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Reads up to 20 running tasks and inspects the entry at index 1, the task just below the
        // current one. The result is true only if that task's base activity is SkyTVAvengerHome or
        // CordovaTestActivity.
        List<ActivityManager.RunningTaskInfo> appTask = am.getRunningTasks(20);

        try {
            if (appTask.size() > 0) {
                if (appTask.get(1).baseActivity.equals(HomeIntent.getComponent()) || appTask.get(1).baseActivity.equals(rafferIntent.getComponent())) {
                    retValue = true;
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.e(TAG, "get app task error:" + e.getMessage());
        }
        return retValue;
    }

    @UiThread
    void onErrorUI(Object what, Object extra) {
        if (what instanceof String) {
            String whatStr = (String) what;
            String extraStr = (String) extra;
            if ("what_iqiyi".equals(whatStr)) {
                if ("error_iqiyi_data".equals(extraStr)) {
                    PushMsgHandler.getInstance(this).showNewsDialog(R.string.error_iqiyi_data);
                }
            } else if ("what_juhe".equals(whatStr)) {
                if ("error_no_resolution".equals(extraStr)) {
                    PushMsgHandler.getInstance(this).showNewsDialog(R.string.error_no_resolution);
                } else if ("error_data".equals(extraStr)) {
                    PushMsgHandler.getInstance(this).showNewsDialog(R.string.error_iqiyi_data);
                } else {
                    PushMsgHandler.getInstance(this).showNewsDialog(R.string.error_no_resolution);
                }
            } else {
                PushMsgHandler.getInstance(this).showNewsDialog(R.string.error_try_later);
            }
        }else {
            PushMsgHandler.getInstance(this).showNewsDialog(R.string.error_try_later);
        }
        finish();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. That lets the background loader post error codes that then update the UI
     * safely.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SOURCE_ERROR_SHOW:
                    PushMsgHandler.getInstance(VideoTvPlayerActivity.this).showNewsDialog(R.string.error_video_source);
                    if (mVideoTvController != null) {
                        mVideoTvController.stopPlay();
                        mVideoTvController.release();
                    }
                    finish();
                    break;
                case SOURCE_ERROR_PARSE:
                    PushMsgHandler.getInstance(VideoTvPlayerActivity.this).showNewsDialog(R.string.error_video_source_parse);
                    if (mVideoTvController != null) {
                        mVideoTvController.stopPlay();
                        mVideoTvController.release();
                    }
                    finish();
                    break;
                case SOURCE_ERROR_SEGMENT:
                    PushMsgHandler.getInstance(VideoTvPlayerActivity.this).showNewsDialog(R.string.error_video_source_segment);
                    if (mVideoTvController != null) {
                        mVideoTvController.stopPlay();
                        mVideoTvController.release();
                    }
                    finish();
                    break;
                default:
                    break;
            }
            // Unknown codes fall through to the default handling unchanged.
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // The field is cleared after release so later lifecycle calls cannot reuse a released
        // controller.
        if (this.mVideoTvController != null) {
            mVideoTvController.stopPlay();
            mVideoTvController.release();
            mVideoTvController = null;
        }
        LogTrace.d(TAG, "onDestroy", "onDestroy");
        super.onDestroy();
    
    }

    IPlayer.OnCompletionListener mOnCompletionListener = new IPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IPlayer player) {
            LogTrace.d(TAG, "mOnCompletionListener", "onCompletion");
            if (!isHomeTopShown()) {
                startHomeActivity();
            }
            finish();
        }
    };

    IPlayer.OnErrorListener mOnErrorListener = new IPlayer.OnErrorListener() {
        @Override
        public boolean onError(IPlayer player, Object what, Object extra) {
            onErrorUI(what, extra);
            return true;
        }
    };

    /**
     * Plays the intent's data string as a single AIUI video item.
     *
     * @param filePath the intent's data string, used as name and url
     */
    @UiThread
    void doWithAnroidItent(String filePath) {
        LogTrace.d(TAG, "doWithAnroidItent", "filePath:" + filePath);
        MediaItemObjAIUI mediaItemObjAIUI = new MediaItemObjAIUI();
        List<MediaInfoAIUI> mediaInfoAIUIs = new ArrayList<>();
        MediaInfoAIUI mediaInfoAIUI = new MediaInfoAIUI();
        mediaInfoAIUI.setName(filePath);
        mediaInfoAIUI.setUrl(filePath);
        mediaInfoAIUIs.add(mediaInfoAIUI);
        mediaItemObjAIUI.setSelectIndex(0);
        mediaItemObjAIUI.setList(mediaInfoAIUIs);

        VideoItemInfo videoItemInfo = new VideoItemInfo();
        videoItemInfo.setVideoType("AIUI_VIDEO");
        videoItemInfo.setVideoName("");
        videoItemInfo.setVideoObj(mediaItemObjAIUI);
        // The round trip through JSON gives PlayerFactory an item parsed the same way as items
        // from the extra_video path.
        String fakeItemStr = JSON.toJSONString(videoItemInfo);
        VideoItemInfo newVideoItemInfo = JSON.parseObject(fakeItemStr, VideoItemInfo.class);

        mVideoTvController = VideoTvController_.build(this);
        rootView.addView(mVideoTvController);
        mVideoTvController.setOnCompletionListener(mOnCompletionListener);
        mVideoTvController.setOnErrorListener(mOnErrorListener);
        // Unlike the extra path, player selection here runs directly on the main thread, with no
        // connectivity check and no hideLoading call.
        PlayerFactory.choseTvPlayer(newVideoItemInfo, mVideoTvController, -1);
    }

    @UiThread
    void showLoading() {
        mAreaLoading.setVisibility(View.VISIBLE);
    }

    @UiThread
    public void hideLoading() {
        mAreaLoading.setVisibility(View.GONE);
    }

}
