package com.obbetia.voip.wxvideoplayer.base;

/**
 * A stream switching interface.
 */
@SuppressWarnings("unused")
public interface IStreamSwitchable {
    /**
     * Called by an application to switch of different stream
     */
    void switchStream(Object source);
}
