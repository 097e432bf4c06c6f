package com.obbetia.voip.wxvideoplayer.base;

/**
 * 播放器广告接口.
 */
@SuppressWarnings("unused")
public interface IAdSupport {

    /**
     * 播放器广告状态.
     */
    enum AdSupportStates implements IPlayer.IStates {
        /**
         * AD_START and AD_END implement IPlayer.IStates, so they can be passed to the same state
         * listener and setIState as the standard states.
         */
        AD_START,
        AD_END
    }

    interface OnAdTimeUpdateListener {
        /**
         * Both arguments use the same unit as getAdDuration and getAdPosition.
         */
        void onAdTimeUpdate(long totalDuration, long curDuration);
    }

    void setOnAdTimeUpdateListener(OnAdTimeUpdateListener listener);

    /**
     * 获取广告时长.
     *
     * @return current player play ad duration
     */
    long getAdDuration();

    /**
     * 获取广告播放位置.
     *
     * @return current ad duration
     */
    long getAdPosition();

    /**
     * 是否有广告.
     */
    boolean hasAd();

    /**
     * 是否可以跳过广告.
     */
    boolean canPassAd();

    /**
     * 是否正在播放广告
     */
    boolean isAdPlaying();
}
