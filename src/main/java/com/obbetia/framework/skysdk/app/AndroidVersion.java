/*
 * Returns Build.VERSION.SDK_INT, the API level of the running device.
 */
package com.obbetia.framework.skysdk.app;

import android.os.Build;

/**
 * The Android API level the app runs on.
 */
public class AndroidVersion {
	public static int getSDKVersionNumber() {
		return Build.VERSION.SDK_INT;
	}
}
