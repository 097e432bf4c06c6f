/*
 * Static fields shared by the whole process, each null until other code sets it; context and
 * ipcService are public and are written directly.
 */
package com.obbetia.framework.skysdk.ipc;

import android.content.Context;

/**
 * Process-wide state of the command bus: the application context, the hub connection and the
 * listener that handles the commands for this process.
 */
public class SkyContext {
	public static Context context;
	public static IIPCConnector ipcService;
	/**
	 * The last value set wins. SkyApplication's relay reads it on every command, and null sends
	 * commands nowhere.
	 */
	private static SkyApplication.SkyCmdConnectorListener cmdConnectorListener;

	public static IIPCConnector getIPCService() {
		return ipcService;
	}

	public static void setCmdConnectorListener(SkyApplication.SkyCmdConnectorListener listener) {
		cmdConnectorListener = listener;
	}

	public static SkyApplication.SkyCmdConnectorListener getCmdConnectorListener() {
		return cmdConnectorListener;
	}
}
