/*
 * One system property read, plus shell execution of a LINUX_CMD prefix joined to caller arguments,
 * which blocks until the process exits.
 */
package com.obbetia.framework.skysdk.android;

import com.obbetia.framework.skysdk.properties.SkySystemProperties;

/**
 * Device facts and shell commands of the TV system.
 */
public class SkySystemUtil {
	public enum LINUX_CMD {
		LINUX_CMD_PM_INSTALL("pm install");

		private final String command;

		LINUX_CMD(String command) {
			this.command = command;
		}
	}

	/** The panel size of the TV (its product config subdirectory), from the system property. */
	public static String getTvPanelSize() {
		return SkySystemProperties.getProperty("ro.build.skysize");
	}

	/** Runs the command with the given arguments in a shell; its exit code, or -1 if it fails. */
	public static int execCmd(LINUX_CMD cmd, String args) {
		try {
			// args is appended with no separator, so it must start with a space: " /sdcard/a.apk"
			// gives "pm install /sdcard/a.apk".
			Process process = Runtime.getRuntime().exec(new String[] { "sh", "-c", cmd.command + args });
			int code = process.waitFor();
			// Any nonzero exit, say 1, is folded into -1, the same value a launch failure returns.
			return code == 0 ? code : -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
