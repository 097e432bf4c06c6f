/*
 * Reads general network status from the system service and reads or writes the route
 * configuration. Each method builds a command URI with getCmd, runs it through execCommand with
 * the shared connectorListener, and decodes the reply bytes into a string, boolean, IpInfo or
 * RouteConfig. Most commands send an empty payload, but the two route methods send a serialized
 * RouteConfig instead. Caught URI and path errors are printed, and the method then returns null or
 * false.
 */
package com.elraro.b.wifi;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyApplication.SkyCmdConnectorListener;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI.SkyCmdPathErrorException;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.net.cmd.NetworkCmd;
import com.elraro.net.data.IpInfo;
import com.elraro.net.data.RouteConfig;

import java.net.URISyntaxException;

public class NetworkCmdClient extends BaseCmdClient {

    public NetworkCmdClient(SkyCmdConnectorListener listener) {
        super(listener);
    }

    /**
     * get ip info
     */
    public IpInfo getIpInfo() {
        try {
            SkyCmdURI cmd = new SkyCmdURI(
                    getCmd(NetworkCmd.TC_NETWORK_CMD_GET_IP_INFO.toString())
            );
            byte[] backData = SkyApplication.getApplication().execCommand(connectorListener,
                    cmd,
                    new String().getBytes()
            );
            // Returning here skips the trailing null, and parseIpInfo itself gives null when no
            // reply arrives.
            return parseIpInfo(backData);

        } catch (URISyntaxException | SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * return the current connect mode
     */
    public String getConnectMode() {
        // Stays null if the command cannot be built or the service sends no reply.
        String ret = null;
        try {
            SkyCmdURI cmd = new SkyCmdURI(
                    getCmd(NetworkCmd.TC_NETWORK_CMD_CONNECT_MODE.toString())
            );
            byte[] backData = SkyApplication.getApplication().execCommand(connectorListener,
                    cmd,
                    new String().getBytes()
            );
            ret = parseString(backData);

        } catch (URISyntaxException | SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String getNetType() {
        String ret = null;
        try {
            SkyCmdURI cmd = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_GET_NET_TYPE.toString()));
            byte[] backData = SkyApplication.getApplication().execCommand(connectorListener, cmd, new String().getBytes());
            ret = parseString(backData);

        } catch (URISyntaxException | SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String getProviderInfo() {
        String ret = null;
        try {
            SkyCmdURI cmd = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_GET_PROVIDERINFO.toString()));
            byte[] backData = SkyApplication.getApplication().execCommand(connectorListener, cmd, new String().getBytes());
            ret = parseString(backData);

        } catch (URISyntaxException | SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Synchronized, so concurrent isConnect calls on the same client run one at a time; the other
     * methods are not locked.
     */
    public synchronized boolean isConnect() {
        boolean ret = false;
        try {
            SkyCmdURI cmd = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_GET_IS_CONNECTD.toString()));
            byte[] backData = SkyApplication.getApplication().execCommand(connectorListener, cmd, new String().getBytes());
            // Without a reply the result stays false, the same value a disconnected answer gives.
            if (backData != null)
                ret = parseBoolean(backData);

        } catch (URISyntaxException | SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Unlike EthernetCmdClient.getConnectState, this returns the state as a string, and it returns
     * null rather than an enum default when nothing can be read.
     */
    public String getConnectState() {
        String ret = null;
        try {
            SkyCmdURI cmd = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_GET_CONNECT_STATE.toString()));
            byte[] backData = SkyApplication.getApplication().execCommand(connectorListener, cmd, new String().getBytes());
            ret = parseString(backData);

        } catch (URISyntaxException | SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The given config is the request payload. The result is decoded from the reply and is null
     * when there is none, and the argument itself is never assigned to.
     */
    public RouteConfig getRouteConfig(RouteConfig config) {
        RouteConfig routeConfig = null;
        try {
            SkyCmdURI cmd = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_GET_ROUTE_CONFIG.toString()));
            byte[] backData = SkyApplication.getApplication().execCommand(connectorListener, cmd, SkyObjectByteSerialzie.toBytes(config));
            if (backData != null) {
                routeConfig = (RouteConfig) SkyObjectByteSerialzie.toObject(backData, RouteConfig.class);
            }

        } catch (URISyntaxException | SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
        return routeConfig;
    }

    /**
     * Returns the service's boolean verdict on applying config, or false when there is no reply or
     * a caught exception occurs.
     */
    public boolean setRouteConfig(RouteConfig config) {
        boolean ret = false;
        try {
            SkyCmdURI cmd = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_SET_ROUTE_CONFIG.toString()));
            byte[] backData = SkyApplication.getApplication().execCommand(connectorListener, cmd, SkyObjectByteSerialzie.toBytes(config));
            if (backData != null) {
                ret = (boolean) SkyObjectByteSerialzie.toObject(backData, Boolean.class);
            }
        } catch (URISyntaxException | SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Decodes the reply directly rather than through parseBoolean, with the same outcome: false
     * when backData is null.
     */
    public boolean isNetworkCompatible() {
        boolean ret = false;
        try {
            SkyCmdURI cmd = new SkyCmdURI(getCmd(NetworkCmd.TC_NETWORK_CMD_GET_COMPATIBLE.toString()));
            byte[] backData = SkyApplication.getApplication().execCommand(connectorListener, cmd, new String().getBytes());
            if (backData != null) {
                ret = (boolean) SkyObjectByteSerialzie.toObject(backData, Boolean.class);
            }
        } catch (URISyntaxException | SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
