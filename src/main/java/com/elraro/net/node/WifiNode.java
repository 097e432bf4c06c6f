/*
 * Abstract Wi-Fi node whose constructor fixes the NetNode type to WIFI. Subclasses must supply all
 * the hotspot, station and WPS operations it combines.
 */
package com.elraro.net.node;

import com.elraro.net.define.NetModelCodes;
import com.elraro.net.listener.HotspotControl;
import com.elraro.net.listener.WifiControl;
import com.elraro.net.listener.WpsControl;

public abstract class WifiNode extends NetNode implements HotspotControl, WifiControl, WpsControl
{
    public WifiNode()
    {
        super(NetModelCodes.NetNodeType.WIFI);
    }
}
