/*
 * Small static helpers for the TV: read the AI standby property, force the screen on, check
 * whether another package's activity is on top, and format a voice message's length given in
 * seconds. Each method stands alone and keeps no state.
 */
package com.obbetia.voip.device;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.PowerManager;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.properties.SkySystemProperties;

import java.util.List;

/**
 * State of the TV the app runs on: its AI standby (screen off while the voice assistant listens)
 * and whether the app is in the foreground.
 */
public class DeviceUtils {

	/** System property the TV sets to "1" while it is in AI standby with the screen off. */
	public static final String AI_STATUS_PROPERTY = "third.get.ai.status";
	/**
	 * How long openScreen's wake lock is held: 10 s, after which it releases itself.
	 */
	private static final long SCREEN_ON_MS = 10000;

	public static String getAiStatus() {
		return SkySystemProperties.getProperty(AI_STATUS_PROPERTY);
	}

	/** Turns the screen on: a wake lock that wakes the device, held for a few seconds. */
	public static void openScreen() {
		PowerManager pm = (PowerManager) SkyApplication.getInstance().getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(
				PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "DeviceUtils:openScreen");
		// The timed acquire releases the lock on its own, so no reference is kept and nothing has
		// to release it. ACQUIRE_CAUSES_WAKEUP is what turns the screen on, rather than only
		// keeping it on.
		wakeLock.acquire(SCREEN_ON_MS);
	}

	/** True when the top task's top activity belongs to another package. */
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is asked for; an empty list counts as foreground and gives false.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/** Length label of a voice message: 5" under a minute, 1'05" from one minute on. */
	public static String formatDuration(int seconds) {
		if (seconds < 60) {
			return seconds + "\"";
		}
		// Minutes are not capped at 60: 65 gives 1'05" and 3600 gives 60'00". The seconds are
		// always zero-padded to two digits.
		return (seconds / 60) + "'" + String.format("%02d", seconds % 60) + "\"";
	}
}
