/*
 * Bean pairing a media list with the index of the entry to play; the two fields are independent
 * and are set only through their setters.
 */
package com.obbetia.voip.wxvideoplayer.player.aiuiplayer.bean;

import java.util.List;

/**
 * Payload of the voice-assistant types (AIUI_VIDEO, AIUI_MUSIC): a media list and the index to play.
 */
public class MediaItemObjAIUI {
    /**
     * Defaults to 0, the first entry, when never set.
     */
    private int selectIndex;
    private List<MediaInfoAIUI> list;

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public List<MediaInfoAIUI> getList() {
        return list;
    }

    public void setList(List<MediaInfoAIUI> list) {
        this.list = list;
    }
}
