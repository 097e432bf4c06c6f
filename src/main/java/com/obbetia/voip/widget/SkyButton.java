/*
 * Extends a button so that a left or right D-pad press, while a dismiss listener is set, calls
 * that listener with this button and is reported as handled instead of reaching the normal button
 * key handling.
 */
package com.obbetia.voip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public class SkyButton extends Button {

	public interface OnDismissMenuListener {
		public void dismissMenu(View v);
	}

	private OnDismissMenuListener dismissListener;

	public SkyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SkyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkyButton(Context context) {
		super(context);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
				|| (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
			if (dismissListener != null) {
				dismissListener.dismissMenu(this);
				ret = true;
			}
		}
		// With no listener, or for any other key, the press falls through to Button's default
		// handling and its result is returned.
		if (!ret) {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	public void setOnDisMissMenuListener(OnDismissMenuListener l) {
		dismissListener = l;
	}

}
