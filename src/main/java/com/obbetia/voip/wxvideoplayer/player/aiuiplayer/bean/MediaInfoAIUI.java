package com.obbetia.voip.wxvideoplayer.player.aiuiplayer.bean;

import com.obbetia.voip.wxvideoplayer.player.wxplayer.bean.NetVideoItem;

/**
 * One item of a voice-assistant media list: its name and URL, as a NetVideoItem has them.
 */
public class MediaInfoAIUI extends NetVideoItem {
}
