/*
 * Stand-in for the LeanCloud analytics SDK (com.avos.avoscloud.AVAnalytics), which no registry
 * serves. Only the members the launcher calls: it reports nothing and has no online parameters,
 * so every lookup gives its default.
 */
package com.avos.avoscloud;

import android.content.Context;

public class AVAnalytics {

	public static void enableCrashReport(Context context, boolean enable) {
	}

	public static void setOnlineConfigureListener(AVOnlineConfigureListener listener) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return getConfigParams(context, key, null);
	}

	public static String getConfigParams(Context context, String key, String defaultValue) {
		return defaultValue;
	}
}
