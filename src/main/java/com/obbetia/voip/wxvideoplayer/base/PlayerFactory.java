/*
 * Builds players and routes a VideoItemInfo to the TV controller. createPlayer asks SoLibUtils to
 * load a player and then polls the volatile isGetSoPlayer flag until the obtainSoPlayer callback
 * stores the result in sPlayer, so the calling thread waits for that callback. choseTvPlayer turns
 * the item's videoType string into a PlayerType. It then uses the two private helpers to pick the
 * selected episode index and the source object, and hands both to VideoTvController. The static
 * fields are shared by every createPlayer call.
 */
package com.obbetia.voip.wxvideoplayer.base;

import android.app.Activity;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.voip.wxvideoplayer.player.aiuiplayer.bean.MediaItemObjAIUI;
import com.obbetia.voip.wxvideoplayer.player.wxplayer.bean.NetVideoItem;
import com.obbetia.voip.wxvideoplayer.player.wxplayer.bean.VideoItemObjWx;
import com.obbetia.voip.wxvideoplayer.player.wxplayer.bean.VideoItemObjWxLive;
import com.obbetia.voip.wxvideoplayer.util.LogTrace;
import com.obbetia.voip.wxvideoplayer.util.SoLibUtils;
import com.obbetia.voip.wxvideoplayer.util.common.StringUtils;
import com.obbetia.voip.wxvideoplayer.view.VideoTvController;
import com.obbetia.voip.wxvideoplayer.view.entity.VideoItemInfo;

import java.util.concurrent.TimeUnit;

/**
 * 播放器工厂.
 */
@SuppressWarnings("unused")
public class PlayerFactory {
    private static final String TAG = "WeChatTV-dev-" + PlayerFactory.class.getSimpleName();
    /**
     * Starts true and is set false after a player has been obtained in createPlayer; nothing in
     * this class sets it back to true.
     */
    public static boolean isLocalVideo = true;
    /**
     * Written by the obtainSoPlayer callback and then copied into createPlayer's return value; it
     * keeps the last player obtained.
     */
    public static IPlayer sPlayer;
    /**
     * Volatile so that the polling loop in createPlayer sees the write made by the callback, which
     * may run on another thread.
     */
    static volatile boolean isGetSoPlayer = false;

    public static IPlayer createPlayer(IPlayer.PlayerType playerType, Activity aty, ViewGroup playerContainer) {
        IPlayer mPlayer = null;
        LogTrace.d(TAG, "createPlayer", "createPlayer:" + playerType.name());
        LogTrace.i(TAG, "createPlayer start", "time:" + StringUtils.getDateTime());
        // IQIYI_SELECTIONS, IQIYI_SINGLE and TENCENT_VIDEO have no case, so createPlayer returns
        // null for them without loading anything.
        switch (playerType) {
            case WX_FILM:
            case WX_LIVE:
            case WX_NET:
            case WX_MUSIC:
            case AIUI_VIDEO:
            case AIUI_MUSIC:
            case JUHE_AIUI_SINGLE:
            case JUHE_AIUI_SELECTIONS:
                // Reset before loading, so a true value left over from an earlier call cannot end
                // the wait below at once.
                isGetSoPlayer = false;
                LogTrace.d(TAG, "createPlayer", "isGetSoPlayer:" + isGetSoPlayer);
                SoLibUtils.loadCoocaSoLib(playerType, aty, playerContainer, new SoLibUtils.IObtainSoPlayer() {
                    @Override
                    public void obtainSoPlayer(IPlayer mIPlayer) {
                        LogTrace.d(TAG, "obtainSoPlayer", "mIPlayer:" + mIPlayer);
                        sPlayer = mIPlayer;
                        isGetSoPlayer = true;
                    }
                });
                // 等待so库回调返回播放器
                while (!isGetSoPlayer) {
                    try {
                        // Polls every 50 ms. An interrupt is only printed and the loop keeps
                        // waiting, so execution passes this point only after obtainSoPlayer has
                        // set the flag.
                        TimeUnit.MILLISECONDS.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Reads the static field, which by now holds the player handed over in
                // obtainSoPlayer.
                mPlayer = sPlayer;
                isLocalVideo = false;
                LogTrace.i(TAG, "createPlayer juhe ok", "time:" + StringUtils.getDateTime());
                break;
        }
        return mPlayer;
    }

    /**
     * The controller receives the episode list and selected index first, then the data source with
     * the same index and the saved progress. For example, videoType "aiui_video" gives AIUI_VIDEO,
     * whose selectIndex and list entry both come from the parsed MediaItemObjAIUI.
     */
    public static void choseTvPlayer(VideoItemInfo videoItemInfo, VideoTvController videoTvController, long currProgress) {
        IPlayer.PlayerType playerType = IPlayer.PlayerType.valueOf(IPlayer.PlayerType.class, videoItemInfo.getVideoType().toUpperCase());
        int selectIndex = getSelecetdIndex(playerType, videoItemInfo);
        videoTvController.setEposideList(videoItemInfo, selectIndex);
        Object sourceObj = getSelecetdSourceObj(playerType, videoItemInfo, selectIndex);
        videoTvController.setVideoDataSource(videoItemInfo, playerType, sourceObj, selectIndex, currProgress);
    }

    /**
     * Returns -1 for every type except WX_FILM, WX_LIVE, AIUI_MUSIC and AIUI_VIDEO. For those four
     * it parses the videoObj JSON text into the type's bean and takes its selectIndex.
     */
    private static int getSelecetdIndex(IPlayer.PlayerType playerType, VideoItemInfo videoItemInfo) {
        int selectIndex = -1;
        switch (playerType) {
            case WX_FILM:
                VideoItemObjWx videoItemObjWx = JSONObject.parseObject(videoItemInfo.getVideoObj().toString(), VideoItemObjWx.class);
                selectIndex = videoItemObjWx.getSelectIndex();
                break;
            case WX_LIVE:
                VideoItemObjWxLive videoItemObjWxLive = JSONObject.parseObject(videoItemInfo.getVideoObj().toString(), VideoItemObjWxLive.class);
                selectIndex = videoItemObjWxLive.getSelectIndex();
                break;
            case AIUI_MUSIC:
            case AIUI_VIDEO:
                MediaItemObjAIUI mediaItemObjAIUI = JSONObject.parseObject(videoItemInfo.getVideoObj().toString(), MediaItemObjAIUI.class);
                selectIndex = mediaItemObjAIUI.getSelectIndex();
                break;
        }
        return selectIndex;

    }

    /**
     * Chooses what the controller gets as source: the whole VideoItemInfo for WX_FILM and
     * TENCENT_VIDEO, the parsed LiveTvItem for WX_LIVE, a NetVideoItem for WX_NET and WX_MUSIC,
     * and a list entry for the AIUI types; other types give null.
     */
    private static Object getSelecetdSourceObj(IPlayer.PlayerType playerType, VideoItemInfo videoItemInfo, int selectdIndex) {
        Object sourceObj = null;
        switch (playerType) {
            case WX_FILM:
                sourceObj = videoItemInfo;
                break;
            case WX_LIVE:
                VideoItemObjWxLive videoItemObjWxLive = JSONObject.parseObject(videoItemInfo.getVideoObj().toString(), VideoItemObjWxLive.class);
                sourceObj = videoItemObjWxLive.getLiveTvItem();
                break;
            case WX_MUSIC:
            case WX_NET:
                sourceObj = JSONObject.parseObject(videoItemInfo.getVideoObj().toString(), NetVideoItem.class);
                break;
            case TENCENT_VIDEO:
                sourceObj = videoItemInfo;
                break;
            case AIUI_MUSIC:
            case AIUI_VIDEO:
                MediaItemObjAIUI mediaItemObjAIUI = JSONObject.parseObject(videoItemInfo.getVideoObj().toString(), MediaItemObjAIUI.class);
                // The entry is picked by the parsed bean's own selectIndex, so selectIndex 2 takes
                // the third list entry; an index outside the list throws
                // IndexOutOfBoundsException.
                sourceObj = mediaItemObjAIUI.getList().get(mediaItemObjAIUI.getSelectIndex());
                break;
        }
        return sourceObj;
    }

}
