/*
 * Defines the contract that player implementations meet: playback control, surface and volume
 * setup, listener registration, and the episode and resolution hooks. Playback state is typed as
 * IStates, an empty marker interface. Both StandStates here and IAdSupport's AdSupportStates can
 * therefore move through setIState, getIState and OnPlayerStateChangedListener. PlayerFactory uses
 * PlayerType to choose how a player is built and how a VideoItemInfo is unpacked into a source
 * object. The Wx players report the chosen title and episode index through
 * onUpdateVideoInfoCallBack from their getResolutionUrl.
 */
package com.obbetia.voip.wxvideoplayer.base;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.obbetia.voip.wxvideoplayer.view.entity.VideoItemInfo;
import com.obbetia.voip.wxvideoplayer.view.entity.VideoResolutionInfo;

import java.io.IOException;

/**
 * 播放器接口.
 */
@SuppressWarnings("unused")
public interface IPlayer {
    /**
     * 播放器状态接口
     */
    interface IStates {
    }

    /**
     * 播放器状态
     */
    enum StandStates implements IStates {
        IDLE,            // 空闲状态
        INIT,            //初始化
        PREPARING,       // 初始化中
        PREPARED,        // 初始化完成
        PLAYING,         // 播放
        SEEKING,         // 跳转中
        SEEKCOMPLETED,   //跳转完成
        BUFFER_START,    // 缓冲中
        BUFFER_END,      //缓冲结束
        PAUSED,          // 暂停
        STOPPED,         // 停止
        COMPLETED,       // 完成
        ERROR,           // 错误
        END,             //结束
    }

    /**
     * 视频准备完成OnPreparedListener
     */
    interface OnPreparedListener {
        /**
         * Called when the media file is ready for playback.
         */
        void onPrepared(IPlayer mp);
    }

    /**
     * 播放完成监听
     */
    interface OnCompletionListener {
        /**
         * Called when the end of a media source has been reached during playback.
         */
        void onCompletion(IPlayer mp);
    }

    /**
     * 缓冲更新监听
     */
    interface OnBufferingUpdateListener {
        /**
         * Called to update status in buffering a media stream
         * received through progressive HTTP download.
         */
        void onBufferingUpdate(IPlayer mp, int percent);
    }

    /**
     * 跳转完成监听
     */
    interface OnSeekCompleteListener {
        /**
         * Called to indicate the completion of a seek operation
         */
        void onSeekComplete(IPlayer mp);
    }

    /**
     * 播放器尺寸变化监听
     */
    interface OnVideoSizeChangedListener {
        /**
         * Called to indicate the video size, the video size of a media file
         * has changed.
         */
        void onVideoSizeChanged(IPlayer mp, int width, int height);
    }

    /**
     * 播放错误监听
     */
    interface OnErrorListener {
        /**
         * Called to indicate an error.
         */
        boolean onError(IPlayer mp, Object what, Object extra);
    }

    /**
     * 播放器状态监听
     */
    interface OnPlayerStateChangedListener {
        /**
         * 播放器状态监听
         */
        void onStateChanged(IPlayer mp, IStates State);
    }

    /**
     * MediaPlayer init manager
     */
    interface OnInitListener {
        void onResolutionReady(IPlayer player, VideoResolutionInfo resolutionInfo);

        void onResolutionSelected(IPlayer player, int position);

        void onInitSurfaceView(IPlayer player);

        /**
         * Carries the same name and episode-index pair as the player's onUpdateVideoInfoCallBack,
         * so an implementation can forward those values unchanged.
         */
        void onUpdateVideoInfo(String videoName, int episodeIndex);

        /**
         * Takes the same three flags as the player's own initResolutionStatus below, so a player
         * can pass them straight through to its listener.
         */
        void initResolutionStatus(boolean hasEpisodes, boolean hasResolutions, boolean isMea);
    }

    /**
     * 播放器类型
     */
    enum PlayerType {
        /**
         * PlayerFactory.choseTvPlayer picks a constant by upper-casing the item's videoType
         * string. Constant names must therefore match that string apart from case: "wx_live"
         * becomes WX_LIVE, and a string with no matching constant makes valueOf throw
         * IllegalArgumentException.
         */
        WX_FILM,
        WX_LIVE,
        WX_NET,
        IQIYI_SELECTIONS,
        IQIYI_SINGLE,
        TENCENT_VIDEO,
        JUHE_AIUI_SELECTIONS,
        JUHE_AIUI_SINGLE,
        AIUI_MUSIC,
        AIUI_VIDEO,
        WX_MUSIC
    }

    /**
     * 获取播放器视图(调用如果采用默认播放器，则为SurfaceView，否则可能为其他类型View)
     */
    View getPlayerView();

    SurfaceView getSurfaceView();

    int getVideoWidth();

    int getVideoHeight();

    long getPlayProgress();

    void setPlayProgress(long playProgress);

    long getCurrentPosition();

    long getDuration();

    long getBufferPercentage();

    PlayerType getPlayerType();

    void setPlayerType(PlayerType type);

    void prepareAsync();

    void prepare();

    void seekTo(long position);

    boolean isLooping();

    void setSurface(SurfaceHolder surfaceHolder);

    void setAudioStreamType(int streamtype);

    void setVolume(float leftVolume, float rightVolume);

    void stop();

    void pause();

    void start();

    void release();

    void reset();

    void setLooping(boolean loop);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setMute(boolean mute);

    boolean isMute();

    boolean isPlaying();

    boolean isInPlayState();

    Object getDataSource();

    /**
     * The source is an Object because each PlayerType uses a different source shape. Callers must
     * handle IOException when the source cannot be set.
     */
    void setDataSource(Object dataSource) throws IOException;

    /**
     * Accepts any IStates, so a stored ad state from IAdSupport is as valid as a StandStates
     * value; code reading getIState should not assume a StandStates result.
     */
    void setIState(IPlayer.IStates state);

    IPlayer.IStates getIState();

    void setOnPreparedListener(IPlayer.OnPreparedListener listener);

    void setOnCompletionListener(IPlayer.OnCompletionListener listener);

    void setOnErrorListener(IPlayer.OnErrorListener listener);

    void setOnPlayerStateChangedListener(IPlayer.OnPlayerStateChangedListener listener);

    void setOnSeekCompleteListener(IPlayer.OnSeekCompleteListener listener);

    void setOnBufferingUpdateListener(IPlayer.OnBufferingUpdateListener listener);

    void setOnInitListener(IPlayer.OnInitListener listener);

    void setOnVideoSizeChangedListener(IPlayer.OnVideoSizeChangedListener listener);

    void onResolutionSelectedCallBack(int position); //记录播放器进行选择的播放不同的清晰度

    /**
     * The Wx players call this from getResolutionUrl before they return the URL array.
     * WxFilmPlayer passes the film title in place of an empty episode title.
     */
    void onUpdateVideoInfoCallBack(String videoName, int episode); //记录播放器准备好播放数据的时候的信息，需要播放视频，选集位置

    void onResolutionReadyCallBack(VideoResolutionInfo resolutionInfo); //记录播放器准备好播放视频的时候的信息，需要播放视频，选集位置和不同清晰度链接

    void onInitSurfaceViewCallBack();

    /**
     * The Wx players' OnMyClickEposide handlers take the same parameters. They decode the
     * episode's episodeObj JSON text into their own item type (SegmentItem, LiveTvItem or
     * NetVideoItem) and pass it to parseResolution with the clicked index.
     */
    void OnClickEposide(int episodeindex, VideoItemInfo.EpisodeInfo episodeItem);

    //解析清晰度并且做好播放器准备
    void parseResolution(int episodeIndex, Object sourceObj);

    void OnClickResolution(int position);

    int[] getVolume();

    void obtainVideoItemInfo(VideoItemInfo mVideoItemInfo);

    void initResolutionStatus(boolean hasEpisodes, boolean hasResolutions, boolean isMea);
}
