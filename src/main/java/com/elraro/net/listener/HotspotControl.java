/*
 * Declares hotspot operations: a support query, start with a HotspotConfig, and close, each
 * reporting a boolean. It also declares a getter for the current NetModelCodes.HotspotState.
 */
package com.elraro.net.listener;

import com.elraro.net.data.HotspotConfig;
import com.elraro.net.define.NetModelCodes;

public interface HotspotControl
{
    public boolean isSupportHotSpot();

    public boolean startHotSpot(HotspotConfig config);

    public boolean closeHotSpot();

    public NetModelCodes.HotspotState getCurrHotspotState();
}
