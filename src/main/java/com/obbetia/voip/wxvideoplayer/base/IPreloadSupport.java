package com.obbetia.voip.wxvideoplayer.base;

/**
 * 播放器预加载接口.
 */
@SuppressWarnings("unused")
public interface IPreloadSupport {
}
