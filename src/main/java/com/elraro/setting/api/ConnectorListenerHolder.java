/*
 * Keeps one process-wide SkyCmdConnectorListener in a public static field.
 */
package com.elraro.setting.api;

import com.obbetia.framework.skysdk.ipc.SkyApplication;

public class ConnectorListenerHolder {
	public static SkyApplication.SkyCmdConnectorListener connectorListener;
}
