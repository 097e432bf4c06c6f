/*
 * Reads one string from this application's manifest meta-data by key. It returns an empty string
 * when the package can't be found, and a key that is absent yields null from getString.
 */
package com.obbetia.srtnj.update.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class SkyMetaUtil {
	private static final String TAG = "SkyMetaUtil";
	
	public static String getMetaData(Context context, String key) {
		ApplicationInfo appInfo;

		try {
			appInfo = context.getApplicationContext().getPackageManager().getApplicationInfo(
					context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
			String meta_data = appInfo.metaData.getString(key);
			Log.d(TAG, "meta_data: " + meta_data);
			return meta_data;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Log.d(TAG, "meta_data: ERROR!!!");
			// Callers then build URLs and run comparisons with an empty key rather than null.
			return "";
		}  
	}
}
