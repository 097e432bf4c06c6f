/*
 * Tracks activities in one static map keyed by class, so other code can fetch one by class, test
 * whether it is alive, unregister it, or finish them all; no call is synchronized.
 */
package com.obbetia.voip.device;

import android.annotation.TargetApi;
import android.app.Activity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ActivityStack {
	/**
	 * Holds at most one activity per class, so a second add for the same class replaces the first.
	 */
	public static HashMap<Class<?>, Activity> activityMap = new LinkedHashMap<Class<?>, Activity>();
	
	public static void addActivity(Activity activity, Class<?> clz) {
		activityMap.put(clz, activity);
	}
	
	@TargetApi(17)
	public static <T extends Activity> boolean isActivityExist(Class<T> clz) {
		Activity activity = getActivity(clz);
		return activity == null ? false : (activity.isFinishing()||activity.isDestroyed()) ? false : true;
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T getActivity(Class<T> clazz) {
		return (T) activityMap.get(clazz);
	}
	
	public static void removeActivity(Activity activity) {
		// The key used is the activity's runtime class, so an activity registered under another
		// class stays in the map.
		if (activityMap.containsValue(activity))
			activityMap.remove(activity.getClass());
	}
	
	public static void removeAllActivity() {
		if (activityMap != null && activityMap.size() > 0) {
			Set<Map.Entry<Class<?>, Activity>> sets = activityMap.entrySet();
			for (Map.Entry<Class<?>, Activity> s : sets) {
				if (!s.getValue().isFinishing())
					s.getValue().finish();
			}
		}
		activityMap.clear();
	}
}
