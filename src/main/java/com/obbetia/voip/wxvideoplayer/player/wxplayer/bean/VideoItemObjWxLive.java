/*
 * Pairs a LiveTvItem with a selected index; the index is stored as given, with no range check.
 */
package com.obbetia.voip.wxvideoplayer.player.wxplayer.bean;

public class VideoItemObjWxLive {
    private LiveTvItem liveTvItem;
    private int selectIndex;

    public LiveTvItem getLiveTvItem() {
        return liveTvItem;
    }

    public void setLiveTvItem(LiveTvItem liveTvItem) {
        this.liveTvItem = liveTvItem;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }
}
