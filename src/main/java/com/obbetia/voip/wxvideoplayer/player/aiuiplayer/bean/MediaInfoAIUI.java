package com.obbetia.voip.wxvideoplayer.player.aiuiplayer.bean;

/**
 * One item of a voice-assistant media list: its name and URL.
 */
public class MediaInfoAIUI {
    private String name;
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
