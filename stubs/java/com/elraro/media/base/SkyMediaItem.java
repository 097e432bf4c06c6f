/*
 * Stand-in for the TV's system player SDK (com.elraro.media), which no registry serves: a media
 * item to play. Only the members the app uses.
 */
package com.elraro.media.base;

public class SkyMediaItem {

    public enum SkyMediaType {
        MOVIE
    }

    public String url;
    public SkyMediaType type;
    private boolean needParse = true;

    /** Whether the player must resolve url into a playable address first (false: play it as is). */
    public void setNeedParse(boolean needParse) {
        this.needParse = needParse;
    }
}
