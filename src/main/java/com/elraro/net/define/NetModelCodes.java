/*
 * Groups the network enums: the three node types NetNode stores, the three hotspot states, and two
 * event enums that have no constants.
 */
package com.elraro.net.define;

/**
 * Codes of the network model: node types, and the events and hotspot states the network plugin reports.
 */
public class NetModelCodes {

    public static enum NetNodeType {
        ETHERNET, WIFI, PPPOE,
    }

    public static enum HotspotState {
        AP_STATE_ENABLED, AP_STATE_DISABLED, AP_STATE_FAILED,
    }

    public static enum EthEvent {
    }

    public static enum WifiEvent {
    }
}
