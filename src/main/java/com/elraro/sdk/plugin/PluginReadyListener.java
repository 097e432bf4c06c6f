/*
 * Declares a no-argument callback signalling that a plugin is ready.
 */
package com.elraro.sdk.plugin;

public interface PluginReadyListener {
	public void pluginReady();
}
