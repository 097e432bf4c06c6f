/*
 * Declares a WPS support query and a call that starts WPS toward a given access point SSID.
 */
package com.elraro.net.listener;

public interface WpsControl
{
    public boolean isSupportWps();

    public boolean startWps(String apSSID);
}
