/*
 * Declares Wi-Fi station operations: saving and forgetting configurations, reading the connected
 * SSID and signal strength, and scanning. It also lists current and history access points and
 * removes networks. The nested ScanApListener receives a list of scanned WifiAp entries.
 */
package com.elraro.net.listener;

import com.elraro.net.data.WifiAp;
import com.elraro.net.data.WifiSaveConfig;

import java.util.ArrayList;

public interface WifiControl
{
    public interface ScanApListener
    {
        public void onScanApFinished(ArrayList<WifiAp> aps);
    }

    public boolean saveConfig(WifiSaveConfig config);

    public boolean forgetAp(String ssid);

    public boolean isConfigured(WifiAp ap);

    public String getConnectSSID();

    public int getRssi();

    public ArrayList<WifiAp> getApList();

    public boolean startScan();

    public String getWifiState();

    public ArrayList<String> getHistoryApList();

    public boolean removeNetwork(WifiAp ap);
}
