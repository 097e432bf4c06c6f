/*
 * Audio player whose source is a NetVideoItem with one URL, so no resolution choice exists.
 * getResolutionUrl reports the item name and returns that URL in a one-element array.
 * OnMyClickEposide decodes a clicked item and passes it on to parseResolution.
 */
package com.obbetia.voip.wxvideoplayer.player.wxplayer;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.voip.R;
import com.obbetia.voip.SkyAvengerApplication;
import com.obbetia.voip.wxvideoplayer.base.IPlayer;
import com.obbetia.voip.wxvideoplayer.player.wxplayer.bean.LiveTvItem;
import com.obbetia.voip.wxvideoplayer.player.wxplayer.bean.NetVideoItem;
import com.obbetia.voip.wxvideoplayer.util.PushMsgHandler;
import com.obbetia.voip.wxvideoplayer.view.entity.VideoItemInfo;

public class WxMusicPlayer extends WxBasePlayer {
    private final static String TAG = "WeChatTV-dev-" + WxMusicPlayer.class.getSimpleName();
    private static WxMusicPlayer instance = null;

    public WxMusicPlayer() {
        super(IPlayer.PlayerType.WX_MUSIC);
    }

    public static WxMusicPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new WxMusicPlayer();
        }
        return instance;
    }

    @Override
    public String[] getResolutionUrl(int episodeIndex, Object sourseObj) {
        //音频只会有一种分辨率，所以不存在选择分辨率
        NetVideoItem mMusicItem = (NetVideoItem) sourseObj;
        // The item's name and the given episodeIndex are reported before the URL is read; any
        // source that is not a NetVideoItem fails the cast above with ClassCastException.
        onUpdateVideoInfoCallBack(mMusicItem.getName(), episodeIndex);
        String url = mMusicItem.getUrl();
        String[] url_img_name = new String[]{url};
        return url_img_name;
    }

    @Override
    public void OnMyClickEposide(int episodeindex, VideoItemInfo.EpisodeInfo episodeItem) {
        // A null episodeItem does nothing: no tip is shown and parseResolution is not called.
        if (episodeItem != null) {
            String tip = String.format(mContext.getString(R.string.video_switch_to), episodeItem.getEpisodeTitle());
            PushMsgHandler.getInstance(SkyAvengerApplication.getInstance()).showNewsDialog(tip);
            // Decoded as NetVideoItem, the same type getResolutionUrl casts its source to.
            NetVideoItem mEpisodeItem = JSONObject.parseObject(episodeItem.getEpisodeObj().toString(), NetVideoItem.class);
            parseResolution(episodeindex, mEpisodeItem);
        }
    }
}
