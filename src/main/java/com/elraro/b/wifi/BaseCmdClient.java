/*
 * Base for clients that send commands to the system service: subclasses build a command URI with
 * getCmd and send it through the shared connectorListener. The parse helpers then turn the reply
 * bytes into a typed value, each giving a fallback when the reply is null.
 */
package com.elraro.b.wifi;

import com.obbetia.framework.skysdk.ipc.SkyApplication.SkyCmdConnectorListener;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.net.data.IpInfo;
import com.elraro.net.data.NetworkInfo2;
import com.elraro.net.define.NetModelCodes.HotspotState;

public abstract class BaseCmdClient {

    /**
     * Every command URI is this prefix followed by the command name as the cmd query value.
     */
    protected static final String CMD_URI_PREFIX = "elraro://com.elraro.system/com.elraro.system.SystemService?cmd=";

    protected SkyCmdConnectorListener connectorListener = null;

    public BaseCmdClient(SkyCmdConnectorListener connectorListener) {
        this.connectorListener = connectorListener;
    }

    /**
     * For a cmdType of "FOO" this returns the prefix with "FOO" appended after cmd=, and cmdType
     * is not encoded.
     */
    public static String getCmd(String cmdType) {
        return CMD_URI_PREFIX + cmdType;
    }

    protected String parseString(byte[] data) {
        String s = null;
        if (data != null) {
            s = (String) SkyObjectByteSerialzie.toObject(data, String.class);
        }
        return s;
    }

    /**
     * A null reply yields false, so callers cannot tell a missing reply from a false answer.
     */
    protected boolean parseBoolean(byte[] data) {
        boolean b = false;
        if (data != null) {
            b = (boolean) SkyObjectByteSerialzie.toObject(data, Boolean.class);
        }
        return b;
    }

    protected IpInfo parseIpInfo(byte[] data) {
        IpInfo info = null;
        if (data != null) {
            info = (IpInfo) SkyObjectByteSerialzie.toObject(data, IpInfo.class);
        }
        return info;
    }

    protected NetworkInfo2 parseNetworkInfo(byte[] data) {
        NetworkInfo2 info = null;
        if (data != null) {
            info = (NetworkInfo2) SkyObjectByteSerialzie.toObject(data, NetworkInfo2.class);
        }
        return info;
    }
    
    protected HotspotState parseApState(byte[] data) {
        HotspotState state = null;
        if (data != null) {
            state = (HotspotState) SkyObjectByteSerialzie.toObject(data, HotspotState.class);
        } else {
            // no reply: report the hotspot as failed
            state = state.AP_STATE_FAILED;
        }
        return state;
    }
}
