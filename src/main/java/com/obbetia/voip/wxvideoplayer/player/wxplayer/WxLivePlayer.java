/*
 * Live-TV player in which episodeIndex selects a channel URL inside one LiveTvItem, so no
 * resolution choice exists. getResolutionUrl reports the channel name and returns that one URL.
 * OnMyClickEposide decodes a clicked channel and passes it on to parseResolution.
 */
package com.obbetia.voip.wxvideoplayer.player.wxplayer;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.voip.R;
import com.obbetia.voip.SkyAvengerApplication;
import com.obbetia.voip.wxvideoplayer.base.IPlayer;
import com.obbetia.voip.wxvideoplayer.player.wxplayer.bean.LiveTvItem;
import com.obbetia.voip.wxvideoplayer.player.wxplayer.bean.LiveTvUrlItem;
import com.obbetia.voip.wxvideoplayer.util.PushMsgHandler;
import com.obbetia.voip.wxvideoplayer.view.entity.VideoItemInfo;

public class WxLivePlayer extends WxBasePlayer {
    private final static String TAG = "WeChatTV-dev-" + WxLivePlayer.class.getSimpleName();
    private static WxLivePlayer instance = null;

    public WxLivePlayer() {
        super(IPlayer.PlayerType.WX_LIVE);
    }

    public static WxLivePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new WxLivePlayer();
        }
        return instance;
    }

    @Override
    public String[] getResolutionUrl(int episodeIndex, Object sourseObj) {
        //直播只会有一种分辨率，所以不存在选择分辨率
        LiveTvItem mLiveTvItem = (LiveTvItem) sourseObj;
        onUpdateVideoInfoCallBack(mLiveTvItem.getCh_name(), episodeIndex);
        // episodeIndex also indexes ch_urls, so index 1 returns the second LiveTvUrlItem's URL; an
        // index past the list end throws IndexOutOfBoundsException.
        String url = ((LiveTvUrlItem) mLiveTvItem.getCh_urls().get(episodeIndex)).getCh_url();
        String[] url_img_name = new String[]{url};
        return url_img_name;
    }

    @Override
    public void OnMyClickEposide(int episodeindex, VideoItemInfo.EpisodeInfo episodeItem) {
        // A null episodeItem does nothing at all: no tip is shown and parseResolution is not
        // called.
        if (episodeItem != null) {
            String tip = String.format(mContext.getString(R.string.video_switch_to), episodeItem.getEpisodeTitle());
            PushMsgHandler.getInstance(SkyAvengerApplication.getInstance()).showNewsDialog(tip);
            // The episodeObj JSON text is decoded as a whole LiveTvItem, which getResolutionUrl
            // later expects as its source.
            LiveTvItem mEpisodeItem = JSONObject.parseObject(episodeItem.getEpisodeObj().toString(), LiveTvItem.class);
            parseResolution(episodeindex, mEpisodeItem);
        }
    }
}
