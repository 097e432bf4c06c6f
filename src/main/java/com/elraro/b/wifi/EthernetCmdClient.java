/*
 * Queries and controls the Ethernet interface through the system service. The query and toggle
 * methods use execCommand and decode its reply: boolean answers go through parseBoolean and the
 * connection state is decoded directly. The two connect methods use sendCommand and ignore its
 * result, so callers get no confirmation. Every method catches only URI and path errors, prints
 * them and falls back to false, to nothing or to UNKNOWN.
 */
package com.elraro.b.wifi;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyApplication.SkyCmdConnectorListener;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI.SkyCmdPathErrorException;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.net.cmd.NetworkCmd;
import com.elraro.net.data.IpInfo;
import com.elraro.net.define.NetworkDefine.EthConnectState;

import java.net.URISyntaxException;

public class EthernetCmdClient extends BaseCmdClient {

    public EthernetCmdClient(SkyCmdConnectorListener connectorListener) {
        super(connectorListener);
    }

    public boolean isCableConnect() {
        boolean ret = false;
        try {
            SkyCmdURI cmd = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_ETHERNET_IS_CABLE_CONNECT.toString()));
            // Commands without arguments send an empty byte array as payload.
            byte[] backData = SkyApplication.getApplication().execCommand(connectorListener, cmd, new String().getBytes());
            ret = parseBoolean(backData);

        } catch (URISyntaxException | SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean isEthEnable() {
        boolean ret = false;
        try {
            SkyCmdURI cmd = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_ETHERNET_GET_ENABLE.toString()));
            byte[] backData = SkyApplication.getApplication().execCommand(connectorListener, cmd, new String().getBytes());
            ret = parseBoolean(backData);

        } catch (URISyntaxException | SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean setEthEnable(boolean isEnable) {
        boolean ret = false;
        try {
            SkyCmdURI cmd = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_ETHERNET_SET_ENABLE.toString()));
            // The flag travels as its text form, "true" or "false", not as a serialized Boolean.
            // The reply is the service's boolean result, and it is false when no reply comes back.
            byte[] backData = SkyApplication.getApplication().execCommand(connectorListener, cmd, String.valueOf(isEnable).getBytes());
            ret = parseBoolean(backData);

        } catch (URISyntaxException | SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void connectEthByDhcp() {
        try {
            SkyCmdURI cmd = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_ETHERNET_CONNECT_BY_DHCP.toString()));
            // Nothing from sendCommand is read, so the caller learns nothing about whether the
            // DHCP connection happened.
            SkyApplication.getApplication().sendCommand(connectorListener, cmd, new String().getBytes());

        } catch (URISyntaxException | SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
    }

    public void connectEthByStatic(IpInfo ipInfo) {
        try {
            SkyCmdURI cmd = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_ETHERNET_CONNECT_BY_STATIC.toString()));
            // The static address settings are serialized with the same serializer that decodes
            // replies.
            SkyApplication.getApplication().sendCommand(connectorListener, cmd, SkyObjectByteSerialzie.toBytes(ipInfo));

        } catch (URISyntaxException | SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
    }

    public EthConnectState getConnectState() {
        // UNKNOWN stays only when building or sending the command throws one of the caught
        // exceptions; otherwise the decoded reply replaces it.
        EthConnectState ret = EthConnectState.UNKNOWN;
        try {
            SkyCmdURI cmd = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_ETHERNET_GET_CONNECT_STATE.toString()));
            byte[] backData = SkyApplication.getApplication().execCommand(connectorListener, cmd, new String().getBytes());
            ret = (EthConnectState) SkyObjectByteSerialzie.toObject(backData, EthConnectState.class);

        } catch (URISyntaxException | SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
