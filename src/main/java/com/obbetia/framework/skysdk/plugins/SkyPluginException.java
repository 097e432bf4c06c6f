/*
 * Checked exception for plugin init, release and config failures; printStackTrace first writes the
 * tagged message to standard output.
 */
package com.obbetia.framework.skysdk.plugins;

public class SkyPluginException extends Exception {
	private static final long serialVersionUID = -6363474196605949192L;
	private static final String TAG = "SkyPluginException: ";

	public SkyPluginException(String info) {
		super(info);
	}

	public void printStackTrace() {
		System.out.println(TAG + getMessage());
		super.printStackTrace();
	}
}
