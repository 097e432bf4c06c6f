/*
 * Holds EthConnectState, where UNKNOWN sits beside CONNECTED and DISCONNECTED as a separate state.
 */
package com.elraro.net.define;

/**
 * States the system service reports for the network.
 */
public class NetworkDefine {

    public static enum EthConnectState {
        UNKNOWN, CONNECTED, DISCONNECTED,
    }
}
