/*
 * Carries one pushed item to the player; its two object setters turn whatever they are given into
 * fastjson's JSON form, so the getters hand back JSON structures rather than the bean passed in.
 */
package com.obbetia.voip.wxvideoplayer.view.entity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * A playable item as pushed to the player: the player type's name, the video's name, the payload
 * of that type (kept as JSON, which its readers parse again) and the episode list.
 */
public class VideoItemInfo {
    private String videoType;
    private String videoName;
    /**
     * Holds JSON.toJSON's result: a JSONObject for a bean, a JSONArray for a list.
     */
    private Object videoObj;
    /**
     * Starts empty, so the getter gives a list rather than null until setEpisodeInfos replaces it.
     */
    private List<EpisodeInfo> episodeInfos = new ArrayList<>();

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public Object getVideoObj() {
        return videoObj;
    }

    public void setVideoObj(Object videoObj) {
        // Readers get JSON back and must convert it to their own type again.
        this.videoObj = JSON.toJSON(videoObj);
    }

    public List<EpisodeInfo> getEpisodeInfos() {
        return episodeInfos;
    }

    public void setEpisodeInfos(List<EpisodeInfo> episodeInfos) {
        // Keeps the caller's list itself, so later changes to that list show here; null is kept as
        // null.
        this.episodeInfos = episodeInfos;
    }

    /** One episode: its title and its payload (a SegmentItem, LiveTvItem or NetVideoItem as JSON). */
    public static class EpisodeInfo {
        private String episodeTitle;
        private Object episodeObj;

        public String getEpisodeTitle() {
            return episodeTitle;
        }

        public void setEpisodeTitle(String episodeTitle) {
            this.episodeTitle = episodeTitle;
        }

        public Object getEpisodeObj() {
            return episodeObj;
        }

        public void setEpisodeObj(Object episodeObj) {
            // Same conversion as the item's payload: a bean given here comes back as a JSONObject.
            this.episodeObj = JSON.toJSON(episodeObj);
        }
    }
}
