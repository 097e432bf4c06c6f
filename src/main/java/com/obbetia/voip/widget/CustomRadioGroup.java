/*
 * A RadioGroup that turns D-pad up and down presses into a tab index from 0 to 3 that wraps
 * around. It reports each change, and its own gain or loss of focus, to a TabChangeCallback. On
 * gaining focus it reports the current index again. The callback must be set before any focus or
 * key event arrives, as every path calls it directly.
 */
package com.obbetia.voip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

public class CustomRadioGroup extends RadioGroup implements View.OnFocusChangeListener {

	private static final String TAG = "CustomRadioGroup";

	private int currentIndex = 0;

	public static final int TAB_0 = 0;
	public static final int TAB_1 = 1;
	public static final int TAB_2 = 2;
	public static final int TAB_3 = 3;
	
	private TabChangeCallback callback;

	public CustomRadioGroup(Context context) {
		super(context);
		this.setOnFocusChangeListener(this);
	}

	public CustomRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnFocusChangeListener(this);
	}

	public void setOnTabImgChangeCallback(TabChangeCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.d(TAG, "CustomRadioGroup onFocusChange" + String.valueOf(hasFocus));
		if(hasFocus) {
			this.callback.tabChanged(currentIndex);
		} else {
			this.callback.tabLostFocus();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		
		// Down from 3 wraps to 0, and up from 0 wraps to 3.
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			currentIndex++;
			if(currentIndex > 3) {
				currentIndex = 0;
			}
			this.callback.tabChanged(currentIndex);
			ret = true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
        	currentIndex--;
        	if(currentIndex < 0) {
        		currentIndex = 3;
        	}
        	this.callback.tabChanged(currentIndex);
        	ret = true;
        }
		// Other keys return false without calling super, so RadioGroup's own key handling is
		// skipped.
		return ret;
	}

	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consumes the key-up events of the two keys handled in onKeyDown.
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			ret = true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
        	ret = true;
        }
		return ret;
	}

	public interface TabChangeCallback {
		void tabChanged(int tabIndex);
		void tabLostFocus();
	}



}
