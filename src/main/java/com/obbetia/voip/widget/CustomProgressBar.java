/*
 * Only the inflation constructor exists, so this bar is created from a layout; all its behaviour
 * is ProgressBar's.
 */
package com.obbetia.voip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The update dialog's download bar (a horizontal ProgressBar, 0 to 100).
 */
public class CustomProgressBar extends ProgressBar {

	public CustomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
