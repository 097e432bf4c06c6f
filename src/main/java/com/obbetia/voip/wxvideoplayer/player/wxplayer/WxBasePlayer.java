/*
 * Wraps an Android MediaPlayer behind the IPlayer interface and adds a pipeline that turns a
 * selected episode into up to three quality URLs (super, high, normal) and starts one of them.
 * parseResolution runs the native parser on a worker thread, and doStartPlay picks a URL from the
 * saved "resolution" preference or a fixed fallback order, calls setDataSource and then asks the
 * init listener to set up the surface. When the player reports an error, the error listener tries
 * another quality first, then re-wraps the URLs through the local proxy, then moves to the next
 * source list fetched over HTTP, and only after that reports the error. Each state change goes
 * through setIState to the state listener, and messages that worker code sends to the UI are
 * posted to uiHandler on the main looper. Subclasses supply getResolutionUrl and the episode click
 * handling.
 */
package com.obbetia.voip.wxvideoplayer.player.wxplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import okhttp3.Request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.plugin.parser.jni.videoinfo;
import com.obbetia.plugin.parser.jni.videoparse;
import com.obbetia.skyproxyservice.SkyTinyProxy;
import com.obbetia.voip.R;
import com.obbetia.voip.SkyAvengerApplication;
import com.obbetia.voip.wxvideoplayer.base.IPlayer;
import com.obbetia.voip.wxvideoplayer.player.wxplayer.bean.LiveMediaItem;
import com.obbetia.voip.wxvideoplayer.player.wxplayer.bean.SegmentItem;
import com.obbetia.voip.wxvideoplayer.player.wxplayer.bean.VideoItemObjWx;
import com.obbetia.voip.wxvideoplayer.restful.NotifyErrorRest;
import com.obbetia.voip.wxvideoplayer.util.LogTrace;
import com.obbetia.voip.wxvideoplayer.util.OkHttpUtil;
import com.obbetia.voip.wxvideoplayer.util.PushMsgHandler;
import com.obbetia.voip.wxvideoplayer.util.common.SPUtils;
import com.obbetia.voip.wxvideoplayer.view.entity.VideoItemInfo;
import com.obbetia.voip.wxvideoplayer.view.entity.VideoResolutionInfo;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public abstract class WxBasePlayer implements IPlayer {
    private static final String TAG = "WeChatTV-lmx-" + WxBasePlayer.class.getSimpleName();
    /**
     * Replaced by a fresh instance on every setDataSource and null after release, so every method
     * checks it before use. Listeners attach to whichever instance exists at the time they are
     * set, so they must be set again after each setDataSource.
     */
    MediaPlayer mediaPlayer;
    /**
     * Last parse result with no error and at least one usable URL; changeWrapurl rebuilds the
     * proxied URLs from it.
     */
    videoinfo mVideoInfo;
    public Context mContext;
    PlayerType mPlayerType;
    /**
     * Changed only through setIState, which also notifies the state listener.
     */
    IPlayer.IStates mIStates = StandStates.IDLE;

    /**
     * URL most recently passed to setDataSource; OnClickResolution compares a clicked quality
     * against it to detect a repeated choice.
     */
    String dataSource = "";
    VideoItemInfo mVideoItemInfo;
    /**
     * Cached duration in milliseconds, where -1 means not cached yet; reset, stop, release and
     * setDataSource all clear it so a new stream is measured again.
     */
    int duration = -1;
    /**
     * Position in milliseconds to restore after a stream change, where -1 means none;
     * setDataSource keeps it only while isChangedResolution is true.
     */
    long mSeekWhenPrepared = -1;

    /**
     * Built by parseResolutionMethod after a successful parse and null before that;
     * OnClickResolution, changeResolution, changeWrapurl and the error listener read it without a
     * null check.
     */
    VideoResolutionInfo resolution;
    /**
     * True between a quality switch or setPlayProgress and the next getPlayProgress, so the saved
     * position survives the setDataSource of the switch.
     */
    boolean isChangedResolution = false;
    //事件回调接口
    OnInitListener mOnInitListener;
    OnPreparedListener mOnPreparedListener;
    OnErrorListener mOnErrorListener;
    // OnBufferingUpdateListener : onInfo
    OnBufferingUpdateListener mOnBufferingUpdateListener;
    OnPlayerStateChangedListener mOnPlayerStateChangedListener;

    //获取视频播放地址线程
    private Thread getParseInfoThread = null;
    /**
     * Message codes for uiHandler; each value selects one case in handleMessage.
     */
    private static final int UPDATE_VIDEOINFO = 19;
    private static final int TOAST_ERROR = 20;
    private static final int START_PLAY_OK = 21;
    private static final int ERROR_UPDATE = 17;
    private static final int ERROR_NONE_RESOLUTION = 18;
    /**
     * Runs on the main looper, so worker threads (the parse thread and the source-switch thread)
     * use it to reach listeners and dialogs. The ERROR_UPDATE and ERROR_NONE_RESOLUTION cases call
     * mOnErrorListener without a null check, so an error listener must be set before a parse can
     * fail.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR_UPDATE:
                    setIState(StandStates.ERROR);
                    // msg.obj here is the detached VideoItemInfo copy built in changeSource, which
                    // holds the rebuilt episode list for the next source.
                    mOnErrorListener.onError(WxBasePlayer.this, "change_source", msg.obj);
                    break;
                case ERROR_NONE_RESOLUTION:
                    setIState(StandStates.ERROR);
                    mOnErrorListener.onError(WxBasePlayer.this, "what_juhe", "error_no_resolution");
                    break;
                case UPDATE_VIDEOINFO:
                    if (mOnInitListener != null) {
                        LogTrace.d(TAG, "onResolutionSelectedCallBack", "WxBasePlayer.this:" + WxBasePlayer.this);
                        // The sender must put the quality index as a numeric String, for example
                        // "1"; Integer.valueOf throws for any other text.
                        mOnInitListener.onResolutionSelected(WxBasePlayer.this, Integer.valueOf((String) msg.obj));
                    }
                    break;
                case TOAST_ERROR:
                    PushMsgHandler.getInstance(SkyAvengerApplication.getInstance()).showNewsDialog((String) msg.obj);
                    break;
                case START_PLAY_OK:
                    // Uses the current resolution field together with the videoinfo carried in
                    // msg.obj, so the selection logic runs on the main thread in this case.
                    doStartPlay(resolution, (videoinfo) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public WxBasePlayer(PlayerType playerType) {
        // A MediaPlayer exists from construction, but setDataSource replaces it before any stream
        // is played.
        setPlayerType(playerType);
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Subclass handling for an episode click, reached through OnClickEposide.
     */
    public abstract void OnMyClickEposide(int i, VideoItemInfo.EpisodeInfo episodeInfo);

    /**
     * May return null, which sends parsing straight to changeSource; a single element is parsed as
     * a URL, and two elements go in order to getParsebyVideoId, with the second kept as the source
     * URL.
     */
    public abstract String[] getResolutionUrl(int episodeIndex, Object sourseObj);

    /**
     * The context is needed later for the saved preference in doStartPlay and for the string
     * resources in OnClickResolution, so this must be called before either runs.
     */
    public WxBasePlayer initPlayer(Context playerView) {
        mContext = playerView;
        return this;
    }


    /****************Player相关接口的实现***********************/
    @Override
    public IStates getIState() {
        return mIStates;
    }

    @Override
    public void setIState(IStates playerStates) {
        // The state listener is called synchronously on the calling thread, which can be the parse
        // thread or the source-switch thread as well as the main thread.
        mIStates = playerStates;
        if (mOnPlayerStateChangedListener != null) {
            mOnPlayerStateChangedListener.onStateChanged(this, playerStates);
        }
    }

    @Override
    public void reset() {
        // Does nothing after release, because the fields are cleared only while a player instance
        // exists.
        if (mediaPlayer != null) {
            duration = -1;
            mSeekWhenPrepared = -1;
            isChangedResolution = false;
            mediaPlayer.reset();
            setIState(StandStates.IDLE);
        }
    }

    @Override
    public void setDataSource(Object dataSource) throws IOException {
        // The cast throws ClassCastException for anything but a String. The old player is released
        // and a new one created, so the new instance carries no listeners.
        this.dataSource = (String) dataSource;
        if (mediaPlayer != null) {
            duration = -1;
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The pending seek is cleared unless a quality switch set the flag. For example, a switch
        // at 60000 ms keeps 60000 here.
        if (!isChangedResolution) {
            mSeekWhenPrepared = -1;
        }
        mediaPlayer = new MediaPlayer();
        try {
            // Only IllegalStateException is caught; IOException and IllegalArgumentException reach
            // the caller, and the state still becomes INIT after a caught exception.
            mediaPlayer.setDataSource(this.dataSource);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.e(TAG, "wx mediaplayer set data source error:" + e.getMessage());
        }
        setIState(StandStates.INIT);
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public long getPlayProgress() {
        // A one-time read: clearing the flag means the next setDataSource discards the saved
        // position unless another switch or setPlayProgress sets it again.
        isChangedResolution = false;
        return mSeekWhenPrepared;
    }

    @Override
    public void setPlayProgress(long currProgress) {
        // -1 is ignored, so the flag and the saved position are left unchanged for that value.
        if (currProgress != -1) {
            isChangedResolution = true;
            mSeekWhenPrepared = currProgress;
        }
    }

    @Override
    public PlayerType getPlayerType() {
        return mPlayerType;
    }

    @Override
    public void setPlayerType(PlayerType playerType) {
        mPlayerType = playerType;
    }

    @Override
    public void prepare() {
        if (mediaPlayer != null) {
            try {
                // Blocks until the stream is prepared. PREPARING is set only when prepare returns,
                // and an IOException is printed and leaves the state unchanged.
                mediaPlayer.prepare();
                setIState(StandStates.PREPARING);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                Log.d(TAG, "prepare:" + e.getMessage());
            }
        }
    }

    @Override
    public void prepareAsync() {
        if (mediaPlayer != null) {
            try {
                // PREPARING is set right after the asynchronous call returns; PREPARED comes later
                // from the listener installed by setOnPreparedListener.
                mediaPlayer.prepareAsync();
                setIState(StandStates.PREPARING);
            } catch (IllegalStateException e) {
                Log.d(TAG, "prepareAsync:" + e.getMessage());
            }
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
                setIState(StandStates.PLAYING);
            } catch (IllegalStateException e) {
                Log.d(TAG, "start:" + e.getMessage());
            }
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
                setIState(StandStates.PAUSED);
            } catch (IllegalStateException e) {
                Log.d(TAG, "pause:" + e.getMessage());
            }
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            try {
                // The cached fields are cleared before stop, so they are cleared even when stop
                // throws IllegalStateException.
                duration = -1;
                mSeekWhenPrepared = -1;
                isChangedResolution = false;
                mediaPlayer.stop();
                setIState(StandStates.STOPPED);
            } catch (IllegalStateException e) {
                Log.d(TAG, "stop:" + e.getMessage());
            }
        }
    }

    @Override
    public void release() {
        // The duration is cleared even when no player exists, but END is set only when an instance
        // was released.
        duration = -1;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            setIState(StandStates.END);
            mediaPlayer = null;
        }
    }

    @Override
    public void seekTo(long mills) {
        if (mediaPlayer != null) {
            try {
                // The long is narrowed to int, so values above Integer.MAX_VALUE (about 24.8 days
                // in milliseconds) wrap. SEEKING stays in force until the seek-complete listener
                // sets SEEKCOMPLETED.
                mediaPlayer.seekTo((int) mills);
                setIState(StandStates.SEEKING);
            } catch (IllegalStateException e) {
                Log.d(TAG, "seekTo:" + e.getMessage());
            }
        }
    }

    @Override
    public void setSurface(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setDisplay(holder);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.d(TAG, "setSurface:" + e.getMessage());
            }
        }
    }

    @Override
    public SurfaceView getSurfaceView() {
        return null;
    }

    @Override
    public View getPlayerView() {
        return null;
    }

    @Override
    public boolean isPlaying() {
        // Reports false both when no player exists and when the player is in a state where
        // isPlaying throws.
        boolean isPlay = false;
        if (mediaPlayer != null) {
            try {
                isPlay = mediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
                Log.d(TAG, "isPlaying:" + e.getMessage());
            }
        }
        return isPlay;
    }

    @Override
    public long getBufferPercentage() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        long position = 0;
        if (mediaPlayer != null) {
            try {
                position = mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                Log.d(TAG, "getCurrentPosition:" + e.getMessage());
            }
        }
        return position;
    }

    @Override
    public long getDuration() {
        if (mediaPlayer != null) {
            try {
                // MediaPlayer returns -1 when no duration is known yet, which leaves the cache
                // empty so a later call asks the player again.
                if (duration == -1) {
                    duration = mediaPlayer.getDuration();
                }
            } catch (IllegalStateException e) {
                Log.d(TAG, "getDuration:" + e.getMessage());
            }
        }
        return duration;
    }

    @Override
    public int getVideoHeight() {
        // 0 while no player exists; otherwise the player's current value.
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
    }

    @Override
    public void setAudioStreamType(int streamType) {
        // Skipped unless isInPlayState is true, so a stream type set while idle or preparing has
        // no effect.
        if (mediaPlayer != null && isInPlayState()) {
            mediaPlayer.setAudioStreamType(streamType);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public int[] getVolume() {
        return new int[0];
    }

    @Override
    public void setMute(boolean isMute) {
    }

    @Override
    public boolean isMute() {
        return false;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean isScreenOn) {
        if (mediaPlayer != null) {
            mediaPlayer.setScreenOnWhilePlaying(isScreenOn);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    @Override
    public boolean isLooping() {
        return mediaPlayer.isLooping();
    }

    @Override
    public boolean isInPlayState() {
        // True for any state outside this list, such as PREPARED, PLAYING, PAUSED, SEEKING,
        // SEEKCOMPLETED and the two buffering states.
        return (getIState() != StandStates.IDLE && getIState() != StandStates.INIT && getIState() != StandStates.PREPARING
                && getIState() != StandStates.STOPPED && getIState() != StandStates.COMPLETED && getIState() != StandStates.END && getIState() != StandStates.ERROR);
    }

    private String buildGetNJSegmentsParams(String videoID, String source, String page, String pagesize) {
        // Values are joined exactly as given, for example vid "12", source "a", page "0", pagesize
        // "2000" give "&vid=12&source=a&page=0&pagesize=2000".
        return "&vid=" + videoID + "&source=" + source + "&page=" + page + "&pagesize=" + pagesize;
    }

    /**
     * Moves a VideoItemInfo whose type is "WX_FILM" (in any case) to its next source and rebuilds
     * its episode list from an HTTP request. Every path that does not reach the restart ends by
     * posting ERROR_NONE_RESOLUTION. Callers run it on a worker thread: the parse thread, or the
     * thread started by the error listener.
     */
    private void changeSource(int selectindex, Object sourseObj, int errorid) {
        if (sourseObj instanceof VideoItemInfo) {
            VideoItemInfo videoItemInfo = (VideoItemInfo) sourseObj;
            if ("WX_FILM".equals(videoItemInfo.getVideoType().toUpperCase())) {
                VideoItemObjWx videoItemObjWx = JSONObject.parseObject(videoItemInfo.getVideoObj().toString(), VideoItemObjWx.class);
                videoItemObjWx.setSelectIndex(selectindex);
                LiveMediaItem liveMediaItem = videoItemObjWx.getLiveMediaItem();
                Log.d(TAG, "changeSource SourceIndex" + videoItemObjWx.getSelectSourceIndex());
                // The index advances only while it is within 0 to size-2. With 3 sources, index 1
                // moves to 2, while index 2 reports flag 1 and then falls through to
                // ERROR_NONE_RESOLUTION.
                if (videoItemObjWx.getSelectSourceIndex() >= 0 && videoItemObjWx.getSelectSourceIndex() < liveMediaItem.getSources().size() - 1) {
                    // The error is reported with flag 0 before the switch is attempted, while the
                    // exhausted branch below reports flag 1.
                    NotifyErrorRest.getInstance().notifyError(sourseObj, errorid, 0);
                    String response = "";
                    try {
                        videoItemObjWx.setSelectSourceIndex(videoItemObjWx.getSelectSourceIndex() + 1);
                        String source = liveMediaItem.getSources().get(videoItemObjWx.getSelectSourceIndex()).getSource();
                        Log.d(TAG, "changeSource source:" + source);
                        Request requestToken = new Request.Builder().url("http://video-service.example/Framework/tvos/index.php?_r=nj/ResourceNew/ListSegment" + buildGetNJSegmentsParams(liveMediaItem.getId(), source, "0", "2000"))
                                        .build();
                        // The response body is read fully as a string; any exception from the
                        // request or the read ends the switch with ERROR_NONE_RESOLUTION.
                        response = OkHttpUtil.execute(requestToken).body().string();
                        Log.d(TAG, "changeSource getNJSegments" + response);
                    } catch (Exception e) {
                        Log.d(TAG, "changeSource getNJSegments Exception" + e.getMessage());
                        uiHandler.sendEmptyMessage(ERROR_NONE_RESOLUTION);
                        return;
                    }

                    try {
                        Map<String, List<SegmentItem>> map = (Map<String, List<SegmentItem>>) JSON.parseObject(response, Map.class);
                        // "total" comes from the response, and "1" is used only when the map is
                        // null; in that case the next line throws and the catch posts
                        // ERROR_NONE_RESOLUTION.
                        int total = Integer.parseInt(String.valueOf(map != null ? map.get("total") : "1"));
                        List<SegmentItem> list = JSON.parseArray(map.get("result").toString(), SegmentItem.class);
                        Log.d(TAG, "changeSource total" + total + "getNJSegments" + list.size());
                        // The episode list of the object passed in is cleared and refilled in
                        // place, so any holder of the same object sees the new list.
                        videoItemInfo.getEpisodeInfos().clear();
                        VideoItemInfo.EpisodeInfo episodeInfo;
                        for (SegmentItem segmentItem : list) {
                            episodeInfo = new VideoItemInfo.EpisodeInfo();
                            // With a blank segment title, or a single segment, the media title is
                            // used. Otherwise a digits-only title gets the media title in front,
                            // for example "Show" and "3" give "Show3", and any other title is
                            // kept.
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
                    } catch (Exception e) {
                        Log.d(TAG, "changeSource getNJSegments Exception" + e.getMessage());
                        uiHandler.sendEmptyMessage(ERROR_NONE_RESOLUTION);
                        return;
                    }

                    // The selected episode is clamped to the last entry; for example, with 5
                    // episodes index 7 becomes 4, and an empty list gives -1.
                    if (videoItemObjWx.getSelectIndex() >= videoItemInfo.getEpisodeInfos().size()) {
                        Log.d(TAG, "changeSource getEpisodeInfos size" + videoItemInfo.getEpisodeInfos().size() + "SelectIndex" + videoItemObjWx.getSelectIndex());
                        videoItemObjWx.setSelectIndex(videoItemInfo.getEpisodeInfos().size() - 1);
                    }
                    videoItemInfo.setVideoObj(videoItemObjWx);

                    // The serialize and parse round trip produces a separate VideoItemInfo, so the
                    // copy posted to the UI and handed to the parser does not share objects with
                    // the one edited here.
                    String jsonString = JSON.toJSONString(videoItemInfo);
                    VideoItemInfo videoItemInfoChange = JSON.parseObject(jsonString, VideoItemInfo.class);

                    Message msg = uiHandler.obtainMessage();
                    msg.what = ERROR_UPDATE;
                    msg.obj = videoItemInfoChange;
                    uiHandler.sendMessage(msg);
                    // Parsing restarts synchronously on this thread with the clamped episode of
                    // the new source, so repeated failures walk through the sources one by one
                    // until they run out.
                    parseResolutionMethod(videoItemObjWx.getSelectIndex(), videoItemInfoChange);
                    return;
                } else {
                    NotifyErrorRest.getInstance().notifyError(sourseObj, errorid, 1);
                }
            }
        }
        // Reached when the object is not a VideoItemInfo, the type is not "WX_FILM", or no further
        // source remains.
        uiHandler.sendEmptyMessage(ERROR_NONE_RESOLUTION);
    }

    @Override
    public void parseResolution(int selectindex, Object sourseObj) {
        // Only one parse thread is tracked. An earlier thread is interrupted, and any blocking
        // parse call already running in it may still finish, but its result is then dropped.
        if (getParseInfoThread != null && getParseInfoThread.getState() != Thread.State.TERMINATED) {
            getParseInfoThread.interrupt();
        }
        getParseInfoThread = null;
        if (getParseInfoThread == null) {
            // The runnable captures the episode index and source object; doStartPlay runs at the
            // end of this worker thread, so the listener callbacks it makes arrive off the main
            // thread.
            getParseInfoThread = new Thread(new parseResolutionRunnable(selectindex, sourseObj));
            getParseInfoThread.start();
        }
    }

    private class parseResolutionRunnable implements Runnable {
        int mEpisodeIndex;
        Object mSourseObj;

        public parseResolutionRunnable(int episodeIndex, Object sourseObj) {
            mEpisodeIndex = episodeIndex;
            mSourseObj = sourseObj;
        }

        @Override
        public void run() {
            parseResolutionMethod(mEpisodeIndex, mSourseObj);
        }
    }

    /**
     * Resolves one episode to playable URLs and starts playback. Any failure in the parse moves to
     * changeSource, which can call back into this method for the next source.
     */
    private void parseResolutionMethod(int selectindex, Object sourseObj) {
        if (sourseObj instanceof VideoItemInfo) {
            Log.d(TAG, "sourseObj mVideoItemInfo" + selectindex);
            // A full VideoItemInfo becomes the remembered item that changeSource and the error
            // listener work on.
            mVideoItemInfo = (VideoItemInfo) sourseObj;
        } else if ((mVideoItemInfo != null) && (sourseObj instanceof SegmentItem)) {
            try {
                // A SegmentItem only changes the episode index of the remembered item. The
                // original object gets the new index first and is then replaced by a detached
                // copy; a parse failure is logged and leaves the remembered item as it was.
                VideoItemInfo videoItemInfo = mVideoItemInfo;
                VideoItemObjWx videoItemObjWx = JSONObject.parseObject(videoItemInfo.getVideoObj().toString(), VideoItemObjWx.class);
                videoItemObjWx.setSelectIndex(selectindex);
                videoItemInfo.setVideoObj(videoItemObjWx);
                String jsonString = JSON.toJSONString(videoItemInfo);
                mVideoItemInfo = JSON.parseObject(jsonString, VideoItemInfo.class);
            } catch (Exception e) {
                Log.e(TAG, "parseResolutionMethod SegmentItem " + e.getMessage());
            }
        }

        String originUrl = "";
        String[] params = getResolutionUrl(selectindex, sourseObj);
        if (params == null) {
            Log.d(TAG, "params == null" + selectindex);
            // With no URL parameters the episode index is also passed as the error id that
            // changeSource reports.
            changeSource(selectindex, mVideoItemInfo, selectindex);
        } else {
            LogTrace.d(TAG, "parseResolution", "length:  " + params.length);
            videoinfo info = null;
            videoparse parser = new videoparse();

            if (params.length == 1) {
                originUrl = params[0];
                // The native parse call blocks, so a newer parseResolution call can interrupt this
                // thread while it waits.
                info = parser.getParse(params[0]);
            } else if (params.length == 2) {
                originUrl = params[1];
                info = parser.getParsebyVideoId(params[0], params[1]);
            }
            // If interrupted, the stale result is dropped so it cannot replace the stream that a
            // newer parse chose.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }

            LogTrace.d(TAG, "parseResolution", "  ErrorId=" + info.ErrorId);
            if (info.ErrorId != 0) {
                // A non-zero parser error id is forwarded to changeSource, which reports it before
                // trying the next source.
                changeSource(selectindex, mVideoItemInfo, info.ErrorId);
            } else {
                LogTrace.d(TAG, "parseResolution", "  parseVideoResUrl=" + originUrl + "\n\n超清=" + info.SupreUrl + "\n\n高清=" + info.HighUrl + "\n\n标清=" + info.NomalUrl + "\n\n");
                // A URL counts as missing when it is empty or the literal text "null"; if all
                // three are missing, the source is switched with error id 0.
                if ((TextUtils.isEmpty(info.SupreUrl) || "null".equals(info.SupreUrl))
                        && (TextUtils.isEmpty(info.HighUrl) || "null".equals(info.HighUrl))
                        && (TextUtils.isEmpty(info.NomalUrl) || "null".equals(info.NomalUrl))) {
                    changeSource(selectindex, mVideoItemInfo, info.ErrorId);
                    return;
                }
                // Kept so that the proxy-wrapping step of the error listener can rebuild the URLs
                // from the raw parse result.
                mVideoInfo = info;
                resolution = new VideoResolutionInfo();
                resolution.setSourceUrl(originUrl);
                resolution.setSuperUrl(info.SupreUrl);
                resolution.setHighUrl(info.HighUrl);
                resolution.setNormalUrl(info.NomalUrl);

                LogTrace.i(TAG, "parseVideoResUrl", "  parseVideoResUrl=" + originUrl + "\n\n超清=" + resolution.getSuperUrl() + "\n\n高清=" + resolution.getHighUrl() + "\n\n标清=" + resolution.getNormalUrl() + "\n\n");
                doStartPlay(resolution, info);
            }
        }
    }


    /**
     * Announces the URLs, reports which qualities exist, then picks one and gives it to
     * setDataSource before asking for the surface. That order lets the listener set up the surface
     * and listeners on the new player instance created by setDataSource.
     */
    private void doStartPlay(VideoResolutionInfo resolution, videoinfo info) {
        onResolutionReadyCallBack(resolution);
        // A quality whose URL is empty or the text "null" is reported as unavailable.
        initResolutionStatus(!TextUtils.isEmpty(info.SupreUrl) && !"null".equals(info.SupreUrl), !TextUtils.isEmpty(info.HighUrl) && !"null".equals(info.HighUrl), !TextUtils.isEmpty(info.NomalUrl) && !"null".equals(info.NomalUrl));
        try {
            // Starts the fallback counter that changeResolution advances on each player error.
            resolution.setSelectResolutionCount(1);
            // The saved preference uses 0 for super, 1 for high and 2 for normal, with -1 when
            // none is saved; any other value selects nothing, but the surface callback still runs.
            int resolutionSP = (int) SPUtils.getParam(mContext, "resolution", -1);
            if (resolutionSP != -1) {
                switch (resolutionSP) {
                    // Preferring super tries super, then high, then normal; a break inside the if
                    // leaves the whole switch as soon as one is chosen.
                    case 0:
                        if (!TextUtils.isEmpty(resolution.getSuperUrl()) && !"null".equals(resolution.getSuperUrl())) {
                            setDataSource(resolution.getSuperUrl());
                            onResolutionSelectedCallBack(0);
                            LogTrace.d(TAG, "resolutionSP Super:", "Super");
                            break;
                        } else if (!TextUtils.isEmpty(resolution.getHighUrl()) && !"null".equals(resolution.getHighUrl())) {
                            setDataSource(resolution.getHighUrl());
                            onResolutionSelectedCallBack(1);
                            LogTrace.d(TAG, "resolutionSP Super:", "High");
                            break;
                        } else if (!TextUtils.isEmpty(resolution.getNormalUrl()) && !"null".equals(resolution.getNormalUrl())) {
                            setDataSource(resolution.getNormalUrl());
                            onResolutionSelectedCallBack(2);
                            LogTrace.d(TAG, "resolutionSP Super:", "Normal");
                            break;
                        }
                        break;
                    // Preferring high tries high, then super, then normal.
                    case 1:
                        if (!TextUtils.isEmpty(resolution.getHighUrl()) && !"null".equals(resolution.getHighUrl())) {
                            setDataSource(resolution.getHighUrl());
                            onResolutionSelectedCallBack(1);
                            LogTrace.d(TAG, "resolutionSP High:", "High");
                            break;
                        } else if (!TextUtils.isEmpty(resolution.getSuperUrl()) && !"null".equals(resolution.getSuperUrl())) {
                            setDataSource(resolution.getSuperUrl());
                            onResolutionSelectedCallBack(0);
                            LogTrace.d(TAG, "resolutionSP High:", "Super");
                            break;
                        } else if (!TextUtils.isEmpty(resolution.getNormalUrl()) && !"null".equals(resolution.getNormalUrl())) {
                            setDataSource(resolution.getNormalUrl());
                            onResolutionSelectedCallBack(2);
                            LogTrace.d(TAG, "resolutionSP High:", "Normal");
                            break;
                        }
                        break;
                    // Preferring normal tries normal, then super, then high.
                    case 2:
                        if (!TextUtils.isEmpty(resolution.getNormalUrl()) && !"null".equals(resolution.getNormalUrl())) {
                            setDataSource(resolution.getNormalUrl());
                            onResolutionSelectedCallBack(2);
                            LogTrace.d(TAG, "resolutionSP Normal:", "Normal");
                            break;
                        } else if (!TextUtils.isEmpty(resolution.getSuperUrl()) && !"null".equals(resolution.getSuperUrl())) {
                            setDataSource(resolution.getSuperUrl());
                            onResolutionSelectedCallBack(0);
                            LogTrace.d(TAG, "resolutionSP Normal:", "Super");
                            break;
                        } else if (!TextUtils.isEmpty(resolution.getHighUrl()) && !"null".equals(resolution.getHighUrl())) {
                            setDataSource(resolution.getHighUrl());
                            onResolutionSelectedCallBack(1);
                            LogTrace.d(TAG, "resolutionSP Normal:", "High");
                            break;
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // With no saved preference the order is super, high, normal, and the flag is
                // cleared first, so this path never restores a saved position; the preference path
                // keeps whatever the flag holds.
                if (!TextUtils.isEmpty(resolution.getSuperUrl()) && !"null".equals(resolution.getSuperUrl())) {
                    isChangedResolution = false;
                    setDataSource(resolution.getSuperUrl());
                    onResolutionSelectedCallBack(0);
                } else if (!TextUtils.isEmpty(resolution.getHighUrl()) && !"null".equals(resolution.getHighUrl())) {
                    isChangedResolution = false;
                    setDataSource(resolution.getHighUrl());
                    onResolutionSelectedCallBack(1);
                } else if (!TextUtils.isEmpty(resolution.getNormalUrl()) && !"null".equals(resolution.getNormalUrl())) {
                    isChangedResolution = false;
                    setDataSource(resolution.getNormalUrl());
                    onResolutionSelectedCallBack(2);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        onInitSurfaceViewCallBack();
    }

    /*********************视频地址流程控制************************/
    @Override
    public void onResolutionReadyCallBack(VideoResolutionInfo videoResolutionInfo) {
        if (mOnInitListener != null) {
            mOnInitListener.onResolutionReady(this, videoResolutionInfo);
        }
    }

    @Override
    public void onUpdateVideoInfoCallBack(String title, int episodeIndex) {
        if (mOnInitListener != null) {
            LogTrace.d(TAG, "onUpdateVideoInfoCallBack", "WxBasePlayer.this:" + WxBasePlayer.this);
            mOnInitListener.onUpdateVideoInfo(title, episodeIndex);
        }
    }

    @Override
    public void initResolutionStatus(boolean isSupreReady, boolean isHighReady, boolean isNormalReady) {
        if (mOnInitListener != null) {
            mOnInitListener.initResolutionStatus(isSupreReady, isHighReady, isNormalReady);
        }
    }

    @Override
    public void onInitSurfaceViewCallBack() {
        if (mOnInitListener != null) {
            LogTrace.d(TAG, "onInitSurfaceViewCallBack", " ");
            mOnInitListener.onInitSurfaceView(this);
        }
    }

    @Override
    public void onResolutionSelectedCallBack(int resolutionStatus) {
        if (mOnInitListener != null) {
            LogTrace.d(TAG, "onResolutionSelectedCallBack", "WxBasePlayer.this:" + WxBasePlayer.this);
            // The selection is stored in resolution only while an init listener is set;
            // changeResolution reads it back to choose the next quality.
            resolution.setSelected(resolutionStatus);
            mOnInitListener.onResolutionSelected(this, resolutionStatus);
        }
    }

    /**
     * Index 0 means super, 1 high and 2 normal; any other index changes nothing but still triggers
     * the surface callback.
     */
    @Override
    public void OnClickResolution(int i) {
        String clickRes = "";
        switch (i) {
            case 0:
                clickRes = resolution.getSuperUrl();
                // Choosing the quality already playing only shows a notice and leaves the stream
                // as it is.
                if (dataSource.equals(clickRes)) {
                    Message msg = uiHandler.obtainMessage();
                    msg.what = TOAST_ERROR;
                    msg.obj = String.format(mContext.getString(R.string.video_resolution_repeat), mContext.getString(R.string.resolution_super));
                    uiHandler.sendMessage(msg);
                } else {
                    try {
                        isChangedResolution = true;
                        // The current position is captured only in a play state. Together with the
                        // flag it carries through setDataSource, and the caller reads it with
                        // getPlayProgress.
                        if (mediaPlayer != null && isInPlayState()) {
                            mSeekWhenPrepared = mediaPlayer.getCurrentPosition();
                        }
                        onResolutionReadyCallBack(resolution);
                        setDataSource(clickRes);
                        onResolutionSelectedCallBack(i);

                        Message msg = uiHandler.obtainMessage();
                        msg.what = TOAST_ERROR;
                        msg.obj = String.format(mContext.getString(R.string.video_switch_to), mContext.getString(R.string.resolution_super));
                        uiHandler.sendMessage(msg);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                clickRes = resolution.getHighUrl();
                if (dataSource.equals(clickRes)) {
                    Message msg = uiHandler.obtainMessage();
                    msg.what = TOAST_ERROR;
                    msg.obj = String.format(mContext.getString(R.string.video_resolution_repeat), mContext.getString(R.string.resolution_high));
                    uiHandler.sendMessage(msg);
                } else {
                    try {
                        isChangedResolution = true;
                        if (mediaPlayer != null && isInPlayState()) {
                            mSeekWhenPrepared = mediaPlayer.getCurrentPosition();
                        }
                        onResolutionReadyCallBack(resolution);
                        setDataSource(clickRes);
                        onResolutionSelectedCallBack(i);

                        Message msg = uiHandler.obtainMessage();
                        msg.what = TOAST_ERROR;
                        msg.obj = String.format(mContext.getString(R.string.video_switch_to), mContext.getString(R.string.resolution_high));
                        uiHandler.sendMessage(msg);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                clickRes = resolution.getNormalUrl();
                if (dataSource.equals(clickRes)) {
                    Message msg = uiHandler.obtainMessage();
                    msg.what = TOAST_ERROR;
                    msg.obj = String.format(mContext.getString(R.string.video_resolution_repeat), mContext.getString(R.string.resolution_normal));
                    uiHandler.sendMessage(msg);
                } else {
                    try {
                        isChangedResolution = true;
                        if (mediaPlayer != null && isInPlayState()) {
                            mSeekWhenPrepared = mediaPlayer.getCurrentPosition();
                        }
                        onResolutionReadyCallBack(resolution);
                        setDataSource(clickRes);
                        onResolutionSelectedCallBack(i);

                        Message msg = uiHandler.obtainMessage();
                        msg.what = TOAST_ERROR;
                        msg.obj = String.format(mContext.getString(R.string.video_switch_to), mContext.getString(R.string.resolution_normal));
                        uiHandler.sendMessage(msg);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        // Runs after every click, including a repeated choice, so the listener always sets up the
        // surface again.
        onInitSurfaceViewCallBack();
    }

    @Override
    public void OnClickEposide(int position, VideoItemInfo.EpisodeInfo episodeInfo) {
        OnMyClickEposide(position, episodeInfo);
    }

    /**
     * Chooses the next quality after a player error, tracked by resolution's count, which
     * doStartPlay sets to 1. At count 1 the next quality in the cycle super, high, normal is
     * tried, or the one after it if that is missing, adding 1 or 2 to the count; at count 2 only
     * the next in the cycle is tried; at 3 or more it returns false. For example, super fails and
     * high is chosen (count 2), high fails and normal is chosen (count 3), and normal fails so it
     * returns false.
     */
    private boolean changeResolution() throws IOException {
        Log.d(TAG, "onError changeResolution" + resolution.getSelectResolutionCount());
        boolean isOk = false;
        switch (resolution.getSelectResolutionCount()) {
            case 1:
                switch (resolution.getSelected()) {
                    case 0:
                        if (!TextUtils.isEmpty(resolution.getHighUrl()) && !"null".equals(resolution.getHighUrl())) {
                            resolution.setSelectResolutionCount(resolution.getSelectResolutionCount() + 1);
                            setDataSource(resolution.getHighUrl());
                            onResolutionSelectedCallBack(1);
                            isOk = true;
                        } else if (!TextUtils.isEmpty(resolution.getNormalUrl()) && !"null".equals(resolution.getNormalUrl())) {
                            // Skipping a missing quality adds 2: from super with no high, normal
                            // gives count 3, so the next error ends the cycle because both other
                            // qualities have been tried.
                            resolution.setSelectResolutionCount(resolution.getSelectResolutionCount() + 2);
                            setDataSource(resolution.getNormalUrl());
                            onResolutionSelectedCallBack(2);
                            isOk = true;
                        }
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(resolution.getNormalUrl()) && !"null".equals(resolution.getNormalUrl())) {
                            resolution.setSelectResolutionCount(resolution.getSelectResolutionCount() + 1);
                            setDataSource(resolution.getNormalUrl());
                            onResolutionSelectedCallBack(2);
                            isOk = true;
                        } else if (!TextUtils.isEmpty(resolution.getSuperUrl()) && !"null".equals(resolution.getSuperUrl())) {
                            resolution.setSelectResolutionCount(resolution.getSelectResolutionCount() + 2);
                            setDataSource(resolution.getSuperUrl());
                            onResolutionSelectedCallBack(0);
                            isOk = true;
                        }
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(resolution.getSuperUrl()) && !"null".equals(resolution.getSuperUrl())) {
                            resolution.setSelectResolutionCount(resolution.getSelectResolutionCount() + 1);
                            setDataSource(resolution.getSuperUrl());
                            onResolutionSelectedCallBack(0);
                            isOk = true;
                        } else if (!TextUtils.isEmpty(resolution.getHighUrl()) && !"null".equals(resolution.getHighUrl())) {
                            resolution.setSelectResolutionCount(resolution.getSelectResolutionCount() + 2);
                            setDataSource(resolution.getHighUrl());
                            onResolutionSelectedCallBack(1);
                            isOk = true;
                        }
                        break;
                }
                break;
            case 2:
                switch (resolution.getSelected()) {
                    case 0:
                        if (!TextUtils.isEmpty(resolution.getHighUrl()) && !"null".equals(resolution.getHighUrl())) {
                            setDataSource(resolution.getHighUrl());
                            onResolutionSelectedCallBack(1);
                            isOk = true;
                        }
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(resolution.getNormalUrl()) && !"null".equals(resolution.getNormalUrl())) {
                            setDataSource(resolution.getNormalUrl());
                            onResolutionSelectedCallBack(2);
                            isOk = true;
                        }
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(resolution.getSuperUrl()) && !"null".equals(resolution.getSuperUrl())) {
                            setDataSource(resolution.getSuperUrl());
                            onResolutionSelectedCallBack(0);
                            isOk = true;
                        }
                        break;
                }
                // At count 2 the count rises to 3 whether or not a URL was found, so any later
                // error returns false.
                resolution.setSelectResolutionCount(resolution.getSelectResolutionCount() + 1);
                break;
            default:
                isOk = false;
                break;
        }
        return isOk;
    }

    /**
     * Each wrapped URL replaces its quality only when the result is non-empty and not the text
     * "null". The codes passed are 2 for super, 1 for high and 0 for normal. doStartPlay then sets
     * the count back to 1, so the quality cycle starts over on the wrapped URLs.
     */
    private void changeWrapurl() {
        // wrap the parsed urls through the local proxy and restart playback
        if (mVideoInfo != null) {
            Log.d(TAG, "onError changeWrapurl");
            try {
                String SupreUrl = SkyTinyProxy.getInstance().wrapurl(mVideoInfo.SupreUrl, mVideoInfo.Source, mVideoInfo.VideoId, String.valueOf(2), mVideoInfo.UserAgent, mVideoInfo.Cookie);
                if (!TextUtils.isEmpty(SupreUrl) && !"null".equals(SupreUrl)) {
                    resolution.setSuperUrl(SupreUrl);
                }

                String HighUrl = SkyTinyProxy.getInstance().wrapurl(mVideoInfo.HighUrl, mVideoInfo.Source, mVideoInfo.VideoId, String.valueOf(1), mVideoInfo.UserAgent, mVideoInfo.Cookie);
                if (!TextUtils.isEmpty(HighUrl) && !"null".equals(HighUrl)) {
                    resolution.setHighUrl(HighUrl);
                }

                String NomalUrl = SkyTinyProxy.getInstance().wrapurl(mVideoInfo.NomalUrl, mVideoInfo.Source, mVideoInfo.VideoId, String.valueOf(0), mVideoInfo.UserAgent, mVideoInfo.Cookie);
                if (!TextUtils.isEmpty(NomalUrl) && !"null".equals(NomalUrl)) {
                    resolution.setNormalUrl(NomalUrl);
                }
                LogTrace.d("SkyTinyProxy", "Url", SupreUrl + "  " + HighUrl + " " + NomalUrl);
            } catch (Exception e) {
                // An exception stops the wrapping midway, but doStartPlay still runs with whatever
                // URLs were already replaced.
                e.printStackTrace();
            }

            LogTrace.i(TAG, "parseVideoResUrl", "超清=" + resolution.getSuperUrl() + "\n\n高清=" + resolution.getHighUrl() + "\n\n标清=" + resolution.getNormalUrl() + "\n\n");
            doStartPlay(resolution, mVideoInfo);
        }
    }

    @Override
    public void setOnInitListener(OnInitListener listener) {
        mOnInitListener = listener;
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        // Attached only to the current player instance; PREPARED is set before the caller's
        // listener runs.
        mOnPreparedListener = listener;
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    setIState(StandStates.PREPARED);
                    listener.onPrepared(WxBasePlayer.this);
                }
            });
        }
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        // Handles a player error in up to four steps. Returning true tells MediaPlayer the error
        // was handled, and returning false also causes the completion listener to be called.
        mOnErrorListener = listener;
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(final MediaPlayer mp, int what, final int extra) {
                    Log.d(TAG, "onError what" + what + "extra" + extra + Thread.currentThread().getName());

                    try {
                        // Step one: another quality on the same parse result, followed by a new
                        // surface request for the replaced player.
                        if (changeResolution()) {
                            onInitSurfaceViewCallBack();
                            return true;
                        } else if ((resolution.getSuperUrl() == null || !resolution.getSuperUrl().contains(":11234"))
                                && (resolution.getHighUrl() == null || !resolution.getHighUrl().contains(":11234"))
                                && (resolution.getNormalUrl() == null || !resolution.getNormalUrl().contains(":11234"))) {
                            // The wrapper reset, the current player and the failed player are each
                            // reset, and the exceptions of the last two are ignored, before the
                            // URLs are wrapped and playback restarts.
                            reset();
                            if (mediaPlayer != null) {
                                try {
                                    mediaPlayer.reset();
                                } catch (Exception e) {
                                }
                            }
                            if (mp != null) {
                                try {
                                    mp.reset();
                                } catch (Exception e) {
                                }
                            }
                            changeWrapurl();
                            return true;
                        } else {
                            if (mVideoItemInfo != null) {
                                VideoItemObjWx videoItemObjWx = JSONObject.parseObject(mVideoItemInfo.getVideoObj().toString(), VideoItemObjWx.class);
                                LiveMediaItem liveMediaItem = videoItemObjWx.getLiveMediaItem();
                                Log.d(TAG, "onError SourceIndex" + videoItemObjWx.getSelectSourceIndex() + "Source size" + liveMediaItem.getSources().size());
                                // Step three uses the same index bounds as changeSource, so it
                                // runs only when a next source exists. It runs on a new thread
                                // because changeSource makes a network request and then parses
                                // again.
                                if (videoItemObjWx.getSelectSourceIndex() >= 0 && videoItemObjWx.getSelectSourceIndex() < liveMediaItem.getSources().size() - 1) {
                                    Log.d(TAG, "onError changeSource");
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            reset();
                                            if (mediaPlayer != null) {
                                                try {
                                                    mediaPlayer.reset();
                                                } catch (Exception e) {
                                                }
                                            }
                                            if (mp != null) {
                                                try {
                                                    mp.reset();
                                                } catch (Exception e) {
                                                }
                                            }
                                            // The player's extra code is the error id reported for
                                            // the switch.
                                            changeSource(videoItemObjWx.getSelectIndex(), mVideoItemInfo, extra);
                                        }
                                    }).start();
                                    return true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An exception in any step skips to the final report below.
                        e.printStackTrace();
                    }
                    // Step four: the error is reported with flag 1, ERROR is set and the caller's
                    // listener receives MediaPlayer's what and extra codes.
                    NotifyErrorRest.getInstance().notifyError(mVideoItemInfo, extra, 1);
                    setIState(StandStates.ERROR);
                    listener.onError(WxBasePlayer.this, what, extra);
                    return false;
                }
            });
        }
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
        if (mediaPlayer != null) {
            // Only the buffering start and end info codes change the state, to BUFFER_START and
            // BUFFER_END; every info event is logged, and false is returned for each.
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            setIState(StandStates.BUFFER_START);
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            setIState(StandStates.BUFFER_END);
                            break;
                    }
                    LogTrace.d(TAG, "onInfo", "what:" + what + " ;extra:" + extra);
                    return false;
                }
            });
        }
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    // SEEKCOMPLETED ends the SEEKING state set by seekTo, before the caller's
                    // listener runs.
                    setIState(StandStates.SEEKCOMPLETED);
                    listener.onSeekComplete(WxBasePlayer.this);
                }
            });
        }
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // COMPLETED makes isInPlayState false, so setAudioStreamType is ignored until
                    // the state changes again.
                    setIState(StandStates.COMPLETED);
                    listener.onCompletion(WxBasePlayer.this);
                }
            });
        }
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    // Passes the new width and height through unchanged, with this wrapper as the
                    // source.
                    listener.onVideoSizeChanged(WxBasePlayer.this, width, height);
                }
            });
        }
    }

    @Override
    public void setOnPlayerStateChangedListener(OnPlayerStateChangedListener listener) {
        mOnPlayerStateChangedListener = listener;
    }

    @Override
    public void obtainVideoItemInfo(VideoItemInfo videoItemInfo) {
    }
}
