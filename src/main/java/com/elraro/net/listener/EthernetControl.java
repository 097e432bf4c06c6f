/*
 * Declares wired network operations: cable check, DHCP or static IpInfo connection, and
 * disconnect. Each reports its result as a boolean.
 */
package com.elraro.net.listener;

import com.elraro.net.data.IpInfo;

public interface EthernetControl
{
    public boolean isCableConnected();

    public boolean connectNetworkByDhcp();

    public boolean disconnect();

    public boolean connectNetworkByStatic(IpInfo info);
}
