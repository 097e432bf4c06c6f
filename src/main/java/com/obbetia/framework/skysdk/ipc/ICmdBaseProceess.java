/*
 * Command operations that pair a connector listener with a command URI and a byte payload; only
 * execCommand returns a result.
 */
package com.obbetia.framework.skysdk.ipc;

public interface ICmdBaseProceess {
	void sendCommand(SkyApplication.SkyCmdConnectorListener listener, SkyCmdURI Uri, byte[] data);
	byte[] execCommand(SkyApplication.SkyCmdConnectorListener listener, SkyCmdURI Uri, byte[] data);
	void broadcastCmd(SkyApplication.SkyCmdConnectorListener listener, SkyCmdURI Uri, byte[] data);
}
