/*
 * Film player that turns a source into a single playback URL and reports the episode title and
 * index on the way. getResolutionUrl accepts either a SegmentItem, which comes from an episode
 * click, or a whole VideoItemInfo. For a VideoItemInfo it clamps the stored selectIndex to the
 * last episode and decodes that episode's JSON. OnMyClickEposide shows a switching tip, then feeds
 * the decoded SegmentItem to parseResolution.
 */
package com.obbetia.voip.wxvideoplayer.player.wxplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.voip.R;
import com.obbetia.voip.SkyAvengerApplication;
import com.obbetia.voip.wxvideoplayer.base.IPlayer;
import com.obbetia.voip.wxvideoplayer.player.wxplayer.bean.SegmentItem;
import com.obbetia.voip.wxvideoplayer.player.wxplayer.bean.VideoItemObjWx;
import com.obbetia.voip.wxvideoplayer.util.LogTrace;
import com.obbetia.voip.wxvideoplayer.util.PushMsgHandler;
import com.obbetia.voip.wxvideoplayer.view.entity.VideoItemInfo;

public class WxFilmPlayer extends WxBasePlayer {
    private final static String TAG = "WeChatTV-dev-" + WxFilmPlayer.class.getSimpleName();
    private static WxFilmPlayer instance = null;
    public WxFilmPlayer() {
        super(IPlayer.PlayerType.WX_FILM);
    }

    /**
     * Creates one shared instance on the first call and returns that same instance afterwards.
     */
    public static WxFilmPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new WxFilmPlayer();
        }
        return instance;
    }

    @Override
    public String[] getResolutionUrl(int episodeIndex, Object sourseObj) {
        // Stays null when the source is neither a SegmentItem nor a VideoItemInfo, so null is
        // returned in that case as well as on any exception in the VideoItemInfo branch.
        String[] url_img_name = null;
        if (sourseObj instanceof SegmentItem) {
            SegmentItem mEpisodeItem = (SegmentItem) sourseObj;
            LogTrace.d(TAG, "getResolutionUrl SegmentItem", "videoname:" + mEpisodeItem.getTitle());
            // A SegmentItem is already a single episode, so its own title and the given
            // episodeIndex are reported as they are; this branch has no try block.
            onUpdateVideoInfoCallBack(mEpisodeItem.getTitle(), episodeIndex);
            String url = mEpisodeItem.getUrl();
            url_img_name = new String[]{url};
        } else if (sourseObj instanceof VideoItemInfo) {
            try {
                VideoItemInfo mVideoItemInfo = (VideoItemInfo) sourseObj;
                VideoItemObjWx videoItemObjWx = JSONObject.parseObject(mVideoItemInfo.getVideoObj().toString(), VideoItemObjWx.class);
                // Clamps a too-large index: with 5 episodes and selectIndex 7, selectIndex becomes
                // 4, the last episode.
                if (videoItemObjWx.getSelectIndex() >= mVideoItemInfo.getEpisodeInfos().size()) { //选集位置越界时取最后一集
                    Log.d(TAG, "handleNJWxFilm getEpisodeInfos size" + mVideoItemInfo.getEpisodeInfos().size() + "SelectIndex" + videoItemObjWx.getSelectIndex());
                    videoItemObjWx.setSelectIndex(mVideoItemInfo.getEpisodeInfos().size() - 1);
                }
                VideoItemInfo.EpisodeInfo mEpisodeInfo = mVideoItemInfo.getEpisodeInfos().get(videoItemObjWx.getSelectIndex()); //视频的选集长度是以0开始计算的，
                SegmentItem mEpisodeItem = JSONObject.parseObject(mEpisodeInfo.getEpisodeObj().toString(), SegmentItem.class);
                LogTrace.d(TAG, "getResolutionUrl VideoItemInfo", "videoname:" + mEpisodeItem.getTitle());
                //选集标题为空时使用影片标题
                String name = !TextUtils.isEmpty(mEpisodeItem.getTitle())
                        ? mEpisodeItem.getTitle() : videoItemObjWx.getLiveMediaItem().getTitle();
                // The reported index is the episodeIndex argument, not the possibly clamped
                // selectIndex that chose the episode.
                onUpdateVideoInfoCallBack(name, episodeIndex);
                String url = mEpisodeItem.getUrl();
                url_img_name = new String[]{url};
            } catch (Exception e) {
                return null;
            }
        }
        return url_img_name;
    }

    @Override
    public void OnMyClickEposide(int episodeindex, VideoItemInfo.EpisodeInfo episodeItem) {
        // The tip is built from the string resource with the episode title filled in and shown
        // through PushMsgHandler before the episode's JSON is decoded.
        String tip = String.format(mContext.getString(R.string.video_switch_to), episodeItem.getEpisodeTitle());
        PushMsgHandler.getInstance(SkyAvengerApplication.getInstance()).showNewsDialog(tip);
        SegmentItem mEpisodeItem = JSONObject.parseObject(episodeItem.getEpisodeObj().toString(), SegmentItem.class);
        parseResolution(episodeindex, mEpisodeItem);
    }
}
