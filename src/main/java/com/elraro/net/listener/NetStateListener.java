/*
 * Callback contract for network notifications: a generic string event, Ethernet and Wi-Fi events
 * carrying a SkyPluginParam, and hotspot state changes. NetPlugin.startPluginNetListener takes an
 * implementation.
 */
package com.elraro.net.listener;

import com.obbetia.framework.skysdk.plugins.SkyPluginParam;
import com.elraro.net.define.NetModelCodes;

public interface NetStateListener
{
    public void onNetStateChanged(String event, SkyPluginParam plugin);

    public void onEthEventHandler(NetModelCodes.EthEvent eventType, SkyPluginParam plugin);

    public void onWifiApStateChanged(NetModelCodes.HotspotState hotSpotEventType);

    public void onWifiEventHandler(NetModelCodes.WifiEvent wifiEventType, SkyPluginParam plugin);
}
