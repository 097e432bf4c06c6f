/*
 * Creates one instance on first use. It records the display width then and scales design pixels
 * linearly against a 1920-pixel baseline.
 */
package com.obbetia.utils;

import android.content.Context;

/**
 * Scales a size in pixels laid out for a 1920-pixel-wide screen to the width of this screen.
 */
public class ResolutionUtil {

	private static final int DESIGN_WIDTH = 1920;

	private static ResolutionUtil instance;

	private final int screenWidth;

	private ResolutionUtil(Context context) {
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	public static synchronized ResolutionUtil getInstence(Context context) {
		if (instance == null) {
			// Keeps the application context, so the static instance holds no activity.
			instance = new ResolutionUtil(context.getApplicationContext());
		}
		return instance;
	}

	public int getResolutionValue(int designValue) {
		// Float division, then rounding. For example, 100 on a 1280-wide screen gives round(66.67)
		// = 67, and 1920 gives 100 unchanged.
		return Math.round(designValue * (float) screenWidth / DESIGN_WIDTH);
	}
}
