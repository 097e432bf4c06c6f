/*
 * Bean of a name and a URL, which MediaInfoAIUI inherits unchanged.
 */
package com.obbetia.voip.wxvideoplayer.player.wxplayer.bean;

/**
 * A web video or music track: its name and URL.
 */
public class NetVideoItem {
    private String name;
    /**
     * Null until set.
     */
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
