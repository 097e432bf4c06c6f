/*
 * A RelativeLayout that acts as a focus-driven tab bar with indices 0 to 4. D-pad up and down move
 * a wrapping focusIndex and report it through TabCallback, D-pad right goes to onKeyCallBack, and
 * the layout's own focus changes are reported too. setCurrentFocusIndex steps the index by one,
 * notifies the callback and retakes focus, then injects a delayed D-pad right press from a
 * background thread. The callback must be set before any key, focus or step call.
 */
package com.obbetia.voip.widget;

import android.app.Instrumentation;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout implements View.OnFocusChangeListener {

	private static final String TAG = "CustomRelativeLayout";

	private int focusIndex = 0;
	private TabCallback callback;

	public CustomRelativeLayout(Context context) {
		super(context);
		this.setOnFocusChangeListener(this);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnFocusChangeListener(this);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setOnFocusChangeListener(this);
	}
	
	public void setOnTabImgBthChangeCallback(TabCallback cb) {
		this.callback = cb;
	}
	
	public void setFocusIndex(int focusIndex) {
		this.focusIndex = focusIndex;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
	    
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			focusIndex++;
			// Down from 4 wraps to 0, and up from 0 wraps to 4.
			if(focusIndex > 4) {
				focusIndex = 0;
			}
			this.callback.onTabChanged(focusIndex);
			ret = true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
        	focusIndex--;
        	if(focusIndex < 0) {
        		focusIndex = 4;
        	}
			this.callback.onTabChanged(focusIndex);
        	ret = true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			this.callback.onKeyCallBack(keyCode);
			ret = true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// MENU is consumed on every tab except 0; on tab 0 it returns false so other handlers
			// can see it.
			if(focusIndex != 0){
			 	ret = true;
			}
		}else{
        	ret = false;
		}
		
		return ret;
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}


	public interface TabCallback {
		void onTabChanged(int tabIndex);
		void onTabLostFocus();
		void onTabFocusChanged(int tabIndex);
		void onKeyCallBack(int keyCode);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.d(TAG, "CustomRadioGroup onFocusChange" + String.valueOf(hasFocus));
		if(hasFocus) {
			this.callback.onTabFocusChanged(focusIndex);
		} else {
			this.callback.onTabLostFocus();
		}	
	}

	/**
	 * 0 steps back one tab and 1 steps forward one; other values do nothing. There is no wrapping
	 * here: from index 0, direction 0 reports and stores -1.
	 */
	public void setCurrentFocusIndex(int direction) {
		
		switch (direction) {
		case 0:
			this.callback.onTabChanged(focusIndex - 1);
			this.callback.onTabFocusChanged(focusIndex - 1);
			focusIndex--;
			// Focus is requested before the injected key so this layout holds focus when the D-pad
			// right arrives. Gaining focus also triggers onTabFocusChanged through onFocusChange.
			requestFocus();
			sendKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT);
			break;
			
		case 1:
			this.callback.onTabChanged(focusIndex + 1);
			this.callback.onTabFocusChanged(focusIndex + 1);
			focusIndex ++;
			requestFocus();
			sendKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT);
			break;

		default:
			break;
		}
	}
 
    /**
     * 模拟按键输入，延迟500ms后在子线程中发送（sendKeyDownUpSync 不能在主线程中调用）
     */
    public static void sendKeyEvent(final int KeyCode){
        // Each call starts a new thread; any exception from the sleep or the key injection is only
        // printed.
        new Thread(){
            public void run(){
                try{
                	sleep(500);
                    Instrumentation inst=new Instrumentation();
                    inst.sendKeyDownUpSync(KeyCode);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }.start();

    }

}
