/*
 * Stand-in for the ad SDK's splash ad (com.db.android.api.type.SplashAd), which no registry
 * serves. The launcher only clears it; nothing here shows an ad.
 */
package com.db.android.api.type;

public class SplashAd {

	public void onClear() {
	}
}
