/*
 * Mutable pair of a header object and a body array. Both are stored and returned by reference, so
 * changes to the array show through every holder.
 */
package com.obbetia.framework.skysdk.ipc;

import com.obbetia.framework.skysdk.schema.SkyCmdHeader;

/**
 * One command as the handler sees it: the header object and the raw body.
 */
public class SkyCmd {
	private SkyCmdHeader cmdHeader;
	private byte[] cmdBody;

	public SkyCmd(SkyCmdHeader header, byte[] body) {
		this.cmdHeader = header;
		this.cmdBody = body;
	}

	public SkyCmdHeader getCmdHeader() {
		return cmdHeader;
	}

	public void setCmdHeader(SkyCmdHeader cmdHeader) {
		this.cmdHeader = cmdHeader;
	}

	public byte[] getCmdBody() {
		return cmdBody;
	}

	public void setCmdBody(byte[] cmdBody) {
		this.cmdBody = cmdBody;
	}
}
