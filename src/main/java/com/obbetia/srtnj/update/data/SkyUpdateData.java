/*
 * Bean for the update server's reply: a success flag and an untyped payload. Because data is an
 * Object, the JSON parser can leave it as a generic JSON value to be converted a second time.
 */
package com.obbetia.srtnj.update.data;

/**
 * The update server's answer: whether it has a version for the app, and that version (a JSON
 * object, read again as SkyVersionInfo).
 */
public class SkyUpdateData {
	private boolean success;
	private Object data;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "SkyUpdateData [success=" + success + ", data=" + data + "]";
	}
}
