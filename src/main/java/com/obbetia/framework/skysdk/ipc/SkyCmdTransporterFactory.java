/*
 * Always picks SkyCmdTransporterIPC.getInstance() and sets moduleId on it before returning it.
 */
package com.obbetia.framework.skysdk.ipc;

public class SkyCmdTransporterFactory {
	/**
	 * The IPC transporter of this process, carrying the transport id that the hub gave it.
	 */
	public static SkyCmdTransporter createTransporter(int moduleId) {
		SkyCmdTransporter transporter = SkyCmdTransporterIPC.getInstance();
		transporter.setTransporterID(moduleId);
		return transporter;
	}
}
