/*
 * Declares one callback that reports a named configuration reaching a given stage.
 */
package com.elraro.sdk.plugin;

public interface ConfigFinishListener {
	public void onConfigFinished(String name, String stage);
}
