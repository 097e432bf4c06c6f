/*
 * Stand-in for the TV's system service (package com.elraro.system: SystemService and the UI
 * service com.elraro.uiservice.SimplyUIService), which the TV firmware runs and no registry serves.
 * On the IPC hub it answers the commands of the com.elraro clients (SystemClient, NetworkCmdClient,
 * EthernetCmdClient, WifiCommandClient) in the forms they parse, from a small state of its own:
 * what a set command stores is what the matching get returns, and network answers come from this
 * machine's own interfaces, its Wi-Fi connection and its network operator as Android reports them.
 */
package com.elraro.system;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.elraro.net.define.NetModelCodes.HotspotState;
import com.elraro.net.define.NetModelCodes.NetNodeType;
import com.elraro.net.define.NetworkDefine.EthConnectState;
import com.elraro.screenshot.KeyAction;
import com.elraro.screenshot.SetData;
import com.elraro.screenshot.SetDataFactory;
import com.obbetia.framework.skysdk.schema.SkyCmdHeader;
import com.obbetia.framework.skysdk.util.SkyData;
import com.obbetia.framework.skysdk.util.SkyDataDecomposer;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Answers each hub command by name in one switch, keeping all state in this object: a set command
 * stores its value (a config body under its SetData key, env pairs, key programs ordered by key
 * index, connect mode, route config, enable flags, saved Wi-Fi configs, hotspot state) and the
 * matching get reads it back. Configs, env values, key programs, connect mode and route config
 * give null until set, and any unknown command also gives null, which BusModule acks as an empty
 * body. Network answers are read fresh on each call from interfaces that are up and not loopback,
 * typed by name prefix (wl as Wi-Fi, ppp as PPPoE, anything else as Ethernet). An enable flag that
 * was never set falls back to whether an interface of that type is up.
 */
public class SystemService extends BusModule {
    private final Map<String, byte[]> settings = new HashMap<String, byte[]>();
    private final Map<String, String> env = new HashMap<String, String>();
    private final TreeMap<Integer, String> keyActions = new TreeMap<Integer, String>();
    private final String sessionId = UUID.randomUUID().toString();
    private final ArrayList<Object> wifiConfigs = new ArrayList<Object>();
    private byte[] routeConfig;
    private String connectMode;
    private Boolean ethEnabled;
    private Boolean wifiEnabled;
    private HotspotState hotspot = HotspotState.AP_STATE_DISABLED;

    private final Context context;

    public SystemService(Context context) {
        super("com.elraro.system");
        this.context = context;
    }

    @Override
    protected byte[] answer(String cmd, byte[] body, SkyCmdHeader header) {
        switch (cmd) {
        case "TC_SYSTEM_CMD_SET_CONFIG":
        case "SYSTEM_CMD_SET_CONFIG_WITH_MINITTOAST":
            SetData data = SetDataFactory.createSetData(body);
            settings.put(data.getKey(), body);
            return null;
        case "TC_SYSTEM_CMD_GET_CONFIG":
            return settings.get(new String(body));
        case "TC_SYSTEM_CMD_SET_ENV_CONFIG":
            SkyDataDecomposer entry = new SkyDataDecomposer(new String(body));
            env.put(entry.getStringValue("key"), entry.getStringValue("value"));
            return null;
        case "TC_SYSTEM_CMD_GET_ENV_CONFIG":
            String value = env.get(new String(body));
            return value != null ? value.getBytes() : null;
        case "TC_SYSTEM_CMD_SET_ONE_KEY_ACTION_PROGRAM":
            KeyAction action = SkyObjectByteSerialzie.toObject(body, KeyAction.class);
            keyActions.put(action.getKeyIndex(), action.getKeyActionValue());
            return "true".getBytes();
        case "TC_SYSTEM_CMD_GET_ONE_KEY_ACTION_PROGRAM":
            String program = keyActions.get(Integer.valueOf(SkyObjectByteSerialzie.toObject(body, String.class)));
            return program != null ? program.getBytes() : null;
        case "TC_SYSTEM_CMD_GET_ONE_KEY_ACTION_LIST":
            return SkyObjectByteSerialzie.toBytes(new ArrayList<String>(keyActions.values()));
        case "TC_SYSTEM_CMD_SET_LANGUAGE_BY_LANGUAGE_AND_COUNTRY":
        case "LOADERSERVICE_CMD_REG_UPGRADE_PACKAGE":
            return "true".getBytes();
        case "TC_SYSTEM_CMD_GET_SYSTEM_SESSION_ID":
            return sessionId.getBytes();
        case "TC_SYSTEM_CMD_SET_AUDIO_ONLY_MODE":
        case "TC_SYSTEM_CMD_COLLECT_APP_START":
            return SkyObjectByteSerialzie.toBytes(Boolean.TRUE);
        case "TC_SYSTEM_CMD_IS_SUPPORT_SCREENSHOT":
        case "TC_SYSTEM_CMD_GET_SCREENSHOT":
        case "TC_SYSTEM_CMD_GET_SCREENSHOT_CUSTOM_SIZE":
        case "TC_SYSTEM_CMD_GET_SCREENSHOT_WITH_UI":
            // no screen here to capture
            return SkyObjectByteSerialzie.toBytes(Boolean.FALSE);
        case "TC_SYSTEM_CMD_CHECK_CODE_MAC_LOCAL":
            return SkyObjectByteSerialzie.toBytes(isLocalMac(new SkyData(new String(body)).getString("mac")));

        case "TC_NETWORK_CMD_GET_NET_TYPE":
            NetNodeType active = activeType();
            return active != null ? SkyObjectByteSerialzie.toBytes(active.toString()) : null;
        case "TC_NETWORK_CMD_GET_PROVIDERINFO":
            return SkyObjectByteSerialzie.toBytes(
                    ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName());
        case "TC_NETWORK_CMD_GET_IS_CONNECTD":
            return SkyObjectByteSerialzie.toBytes(activeType() != null);
        case "TC_NETWORK_CMD_GET_CONNECT_STATE":
            return SkyObjectByteSerialzie.toBytes(state(activeType() != null).toString());
        case "TC_NETWORK_CMD_CONNECT_MODE":
            return connectMode != null ? SkyObjectByteSerialzie.toBytes(connectMode) : null;
        case "TC_NETWORK_CMD_ETHERNET_CONNECT_BY_DHCP":
        case "TC_NETWORK_CMD_WIFI_CONNECT_BY_DHCP":
            connectMode = "DHCP";
            return null;
        case "TC_NETWORK_CMD_ETHERNET_CONNECT_BY_STATIC":
        case "TC_NETWORK_CMD_WIFI_CONNECT_BY_STATIC":
            connectMode = "STATIC";
            return null;
        case "TC_NETWORK_CMD_SET_ROUTE_CONFIG":
            routeConfig = body;
            return SkyObjectByteSerialzie.toBytes(Boolean.TRUE);
        case "TC_NETWORK_CMD_GET_ROUTE_CONFIG":
            return routeConfig;
        case "TC_NETWORK_CMD_ETHERNET_IS_CABLE_CONNECT":
            return SkyObjectByteSerialzie.toBytes(isUp(NetNodeType.ETHERNET));
        case "TC_NETWORK_CMD_ETHERNET_GET_CONNECT_STATE":
            return SkyObjectByteSerialzie.toBytes(state(isUp(NetNodeType.ETHERNET)));
        case "TC_NETWORK_CMD_ETHERNET_SET_ENABLE":
            ethEnabled = Boolean.valueOf(new String(body));
            return SkyObjectByteSerialzie.toBytes(Boolean.TRUE);
        case "TC_NETWORK_CMD_ETHERNET_GET_ENABLE":
            return SkyObjectByteSerialzie.toBytes(ethEnabled != null ? ethEnabled : isUp(NetNodeType.ETHERNET));
        case "TC_NETWORK_CMD_WIFI_SET_ENABLE":
            wifiEnabled = SkyObjectByteSerialzie.toObject(body, Boolean.class);
            return SkyObjectByteSerialzie.toBytes(Boolean.TRUE);
        case "TC_NETWORK_CMD_WIFI_GET_ENABLE":
            return SkyObjectByteSerialzie.toBytes(wifiEnabled != null ? wifiEnabled : isUp(NetNodeType.WIFI));
        case "TC_NETWORK_CMD_WIFI_GET_CONNECT_STATE":
            return SkyObjectByteSerialzie.toBytes(state(isUp(NetNodeType.WIFI)).toString());
        case "TC_NETWORK_CMD_WIFI_GET_CURRENT_WIFI_INFO_LIST":
        case "TC_NETWORK_CMD_WIFI_GET_LOCAL_AP_LIST":
            // no radio here to scan with
            return SkyObjectByteSerialzie.toBytes(new ArrayList<Object>());
        case "TC_NETWORK_CMD_WIFI_SAVE_AP_CONFIG":
            wifiConfigs.add(SkyObjectByteSerialzie.toObject(body, Object.class));
            return SkyObjectByteSerialzie.toBytes(Boolean.TRUE);
        case "TC_NETWORK_CMD_WIFI_CLEAN_ALL_CONFIG":
            wifiConfigs.clear();
            return SkyObjectByteSerialzie.toBytes(Boolean.TRUE);
        case "TC_NETWORK_CMD_WIFI_GET_CONNECT_SSID":
            return SkyObjectByteSerialzie.toBytes(wifi().getSSID());
        case "TC_NETWORK_CMD_WIFI_GET_RSSI":
            return SkyObjectByteSerialzie.toBytes(wifi().getRssi());
        case "TC_NETWORK_CMD_GET_COMPATIBLE":
        case "TC_NETWORK_CMD_WIFI_IS_SUPPORT_WPS":
        case "TC_NETWORK_CMD_WIFI_IS_SUPPORT_HOTSPOT":
            return SkyObjectByteSerialzie.toBytes(Boolean.TRUE);
        case "TC_NETWORK_CMD_WIFI_START_HOTSPOT":
            hotspot = HotspotState.AP_STATE_ENABLED;
            return null;
        case "TC_NETWORK_CMD_WIFI_CLOSE_HOTSPOT":
            hotspot = HotspotState.AP_STATE_DISABLED;
            return null;
        case "TC_NETWORK_CMD_WIFI_GET_HOTSPOT_STATE":
            return SkyObjectByteSerialzie.toBytes(hotspot);
        default:
            return null;
        }
    }

    /** The TV's Wi-Fi connection as Android reports it. */
    private WifiInfo wifi() {
        return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    }

    private static EthConnectState state(boolean connected) {
        return connected ? EthConnectState.CONNECTED : EthConnectState.DISCONNECTED;
    }

    /** The type of the first interface of this machine that is up with an address, or null. */
    private static NetNodeType activeType() {
        for (NetworkInterface nif : upInterfaces()) {
            if (nif.getInetAddresses().hasMoreElements())
                return typeOf(nif);
        }
        return null;
    }

    private static boolean isUp(NetNodeType type) {
        for (NetworkInterface nif : upInterfaces()) {
            if (typeOf(nif) == type)
                return true;
        }
        return false;
    }

    private static NetNodeType typeOf(NetworkInterface nif) {
        String name = nif.getName();
        return name.startsWith("wl") ? NetNodeType.WIFI : name.startsWith("ppp") ? NetNodeType.PPPOE : NetNodeType.ETHERNET;
    }

    private static boolean isLocalMac(String mac) {
        for (NetworkInterface nif : upInterfaces()) {
            try {
                byte[] address = nif.getHardwareAddress();
                StringBuilder text = new StringBuilder();
                for (int i = 0; address != null && i < address.length; i++)
                    text.append(i > 0 ? ":" : "").append(String.format("%02x", address[i]));
                if (text.length() > 0 && text.toString().equalsIgnoreCase(mac))
                    return true;
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /** This machine's interfaces that are up, loopback left out. */
    private static ArrayList<NetworkInterface> upInterfaces() {
        ArrayList<NetworkInterface> up = new ArrayList<NetworkInterface>();
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (nif.isUp() && !nif.isLoopback())
                    up.add(nif);
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return up;
    }
}
