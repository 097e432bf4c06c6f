/*
 * Hands out one shared player for voice-assistant items; all of its playback behaviour comes from
 * WxNetPlayer.
 */
package com.obbetia.voip.wxvideoplayer.player.aiuiplayer;

import android.content.Context;

import com.obbetia.voip.wxvideoplayer.player.wxplayer.WxNetPlayer;

/**
 * Player of the voice assistant's items (AIUI_VIDEO, AIUI_MUSIC): a MediaInfoAIUI is a name and a
 * url, which it plays as the net player does. SoLibUtils gives it the type of the item.
 * Lazy singleton with no synchronization; the context argument is ignored.
 */
public class AIUIPlayer extends WxNetPlayer {
    /**
     * Null until the first getInstance call, then kept for the life of the process.
     */
    private static AIUIPlayer instance = null;

    public static AIUIPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AIUIPlayer();
        }
        return instance;
    }
}
