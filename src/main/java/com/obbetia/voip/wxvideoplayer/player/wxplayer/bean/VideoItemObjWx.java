/*
 * Holds a LiveMediaItem with the chosen episode index and chosen source index; NotifyErrorRest
 * builds one with fastjson from a video object's JSON and reads the item and episode index.
 */
package com.obbetia.voip.wxvideoplayer.player.wxplayer.bean;

public class VideoItemObjWx {
    private LiveMediaItem liveMediaItem;
    private int selectIndex;  //选择的是哪一集
    private int selectSourceIndex; //选择的是哪个源


    public int getSelectSourceIndex() {
        return selectSourceIndex;
    }

    public void setSelectSourceIndex(int selectSourceIndex) {
        this.selectSourceIndex = selectSourceIndex;
    }

    public LiveMediaItem getLiveMediaItem() {
        return liveMediaItem;
    }

    public void setLiveMediaItem(LiveMediaItem liveMediaItem) {
        this.liveMediaItem = liveMediaItem;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }
}
