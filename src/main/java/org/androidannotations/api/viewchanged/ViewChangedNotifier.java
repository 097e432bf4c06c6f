/*
 * Keeps one static current notifier that the static register method adds listeners to;
 * replaceNotifier swaps it and returns the previous one. notifyViewChanged calls each listener
 * once in insertion order. Registration while no notifier is set is dropped.
 */
package org.androidannotations.api.viewchanged;

import java.util.LinkedHashSet;
import java.util.Set;

public class ViewChangedNotifier {

	private final Set<OnViewChangedListener> listeners = new LinkedHashSet<OnViewChangedListener>();

	private static ViewChangedNotifier currentNotifier;

	public static ViewChangedNotifier replaceNotifier(final ViewChangedNotifier notifier) {
		ViewChangedNotifier previousNotifier = currentNotifier;
		currentNotifier = notifier;
		return previousNotifier;
	}

	public static void registerOnViewChangedListener(OnViewChangedListener listener) {
		if(currentNotifier != null){
			currentNotifier.listeners.add(listener);
		}
	}

	public void notifyViewChanged(final HasViews hasViews) {
		for (OnViewChangedListener listener : listeners) {
			listener.onViewChanged(hasViews);
		}
	}

}
