/*
 * A FrameLayout that inflates a numeric dial pad into itself and turns clicks on its digit and
 * delete buttons into key codes for one registered listener. The static table maps each button id
 * to a dial tone number and a key code; onFinishInflate wires itself as click and focus listener
 * on each button present in the table, and onClick looks the id up and calls
 * DialKeyListener.onTrigger.
 */
package com.obbetia.voip.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.obbetia.voip.R;

import java.util.HashMap;
import java.util.Map;

public class AddFriendDialPad extends FrameLayout implements View.OnClickListener,
		View.OnFocusChangeListener {
	private static final String TAG = AddFriendDialPad.class.getSimpleName();
	/**
	 * Receives the key code first and the dial tone second, the reverse of the order stored in
	 * KEY_CODES.
	 */
	public static interface DialKeyListener {
		public void onTrigger(int keyCode, int dialTone);
	}

	// 按钮id -> {拨号音, 按键码}
	@SuppressLint("UseSparseArrays")
	private static final Map<Integer, int[]> KEY_CODES = new HashMap<Integer, int[]>();

	static {
		KEY_CODES.put(R.id.button0, new int[] { 0,
				KeyEvent.KEYCODE_0 });
		KEY_CODES.put(R.id.button1, new int[] { 1,
				KeyEvent.KEYCODE_1 });
		KEY_CODES.put(R.id.button2, new int[] { 2,
				KeyEvent.KEYCODE_2 });
		KEY_CODES.put(R.id.button3, new int[] { 3,
				KeyEvent.KEYCODE_3 });
		KEY_CODES.put(R.id.button4, new int[] { 4,
				KeyEvent.KEYCODE_4 });
		KEY_CODES.put(R.id.button5, new int[] { 5,
				KeyEvent.KEYCODE_5 });
		KEY_CODES.put(R.id.button6, new int[] { 6,
				KeyEvent.KEYCODE_6 });
		KEY_CODES.put(R.id.button7, new int[] { 7,
				KeyEvent.KEYCODE_7 });
		KEY_CODES.put(R.id.button8, new int[] { 8,
				KeyEvent.KEYCODE_8 });
		KEY_CODES.put(R.id.button9, new int[] { 9,
				KeyEvent.KEYCODE_9 });
		// Delete uses tone 11 and KEYCODE_DEL; every other entry pairs digit n with KEYCODE_n.
		KEY_CODES.put(R.id.buttondel, new int[] { 11,
				KeyEvent.KEYCODE_DEL });
	};

	private static final SparseArray<String> keyLabels;

	static {
		keyLabels = new SparseArray<String>();
		keyLabels.put(R.id.button0, "0");
		keyLabels.put(R.id.button1, "1");
		keyLabels.put(R.id.button2, "2");
		keyLabels.put(R.id.button3, "3");
		keyLabels.put(R.id.button4, "4");
		keyLabels.put(R.id.button5, "5");
		keyLabels.put(R.id.button6, "6");
		keyLabels.put(R.id.button7, "7");
		keyLabels.put(R.id.button8, "8");
		keyLabels.put(R.id.button9, "9");
		keyLabels.put(R.id.buttondel, "del");
	}

	/**
	 * Holds at most one listener; a later call to setOnDialKeyListener replaces the earlier one.
	 */
	private DialKeyListener dialKeyListener;

	public AddFriendDialPad(Context context) {
		super(context);
		initView(context);
	}

	public AddFriendDialPad(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater li = LayoutInflater.from(context);
		// Attaching to this view puts the buttons inside it, so findViewById in onFinishInflate
		// can find them.
		li.inflate(R.layout.add_friend_dialpad, this, true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		for(int buttonId: KEY_CODES.keySet()) {
			// The delete button is an ImageButton and the digits are Buttons, so each is cast to
			// its own type; ids absent from the layout are skipped.
			if(buttonId == R.id.buttondel){
				ImageButton button = (ImageButton) findViewById(buttonId);
				if (button != null){
					button.setOnClickListener(this);
					button.setOnFocusChangeListener(this);
				}
			}else{
				Button button = (Button) findViewById(buttonId);
				if (button != null) {
					button.setOnClickListener(this);
					button.setOnFocusChangeListener(this);
				}
			}
		}
	}

	public void setOnDialKeyListener(DialKeyListener listener) {
		dialKeyListener = listener;
	}

	private void triggerKey(int buttonId) {
		// Clicks on views not in the table, or clicks before a listener is set, are ignored.
		if (dialKeyListener != null && KEY_CODES.containsKey(buttonId)) {
			int[] datas = KEY_CODES.get(buttonId);
			dialKeyListener.onTrigger(datas[1], datas[0]);
		}
	}

	@Override
	public void onClick(View v) {
		triggerKey(v.getId());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}
}
