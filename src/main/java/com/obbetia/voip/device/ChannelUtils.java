/*
 * Reads the distribution channel string from the app's manifest meta-data. The Context overload
 * fetches this package's ApplicationInfo together with its meta-data bundle and passes it to the
 * ApplicationInfo overload, which does the lookup.
 */
package com.obbetia.voip.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel: the manifest meta-data UMENG_CHANNEL, or null when it is missing.
 */
public class ChannelUtils {

	public static final String KEY_CHANNEL = "UMENG_CHANNEL";

	public static String getChannelValue(Context context) {
		try {
			// GET_META_DATA is required here: without it metaData comes back null, and the result
			// would always be null.
			return getChannelValue(context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getChannelValue(ApplicationInfo appInfo) {
		if (appInfo == null || appInfo.metaData == null) {
			return null;
		}
		return appInfo.metaData.getString(KEY_CHANNEL);
	}
}
