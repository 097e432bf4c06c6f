/*
 * Bean for one live channel, read and written only through its getters and setters.
 */
package com.obbetia.voip.wxvideoplayer.player.wxplayer.bean;

import java.util.List;

/**
 * A live TV channel: its name and its stream URLs.
 */
public class LiveTvItem {
    private String ch_name;
    /**
     * A channel may carry several stream URLs; null until set.
     */
    private List<LiveTvUrlItem> ch_urls;

    public String getCh_name() {
        return ch_name;
    }

    public void setCh_name(String ch_name) {
        this.ch_name = ch_name;
    }

    public List<LiveTvUrlItem> getCh_urls() {
        return ch_urls;
    }

    public void setCh_urls(List<LiveTvUrlItem> ch_urls) {
        this.ch_urls = ch_urls;
    }
}
