/*
 * Provides a keypad view that inflates its digit and delete buttons from a layout and turns each
 * button click into one listener call carrying a key code and character value. A static table maps
 * button ids to those pairs. onFinishInflate registers the pad as click and focus listener on
 * every id in the table, and onClick sends the clicked id to dispatchButton, which looks the pair
 * back up.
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

public class DialPad extends FrameLayout implements View.OnClickListener,
		View.OnFocusChangeListener {
	@SuppressWarnings("unused")
	private static final String TAG = DialPad.class.getSimpleName();

	/**
	 * Called once per click on a mapped button: keycode is the KeyEvent code and ch the stored
	 * value, 0 to 9 for digits and 11 for delete.
	 */
	public interface OnDialKeyListener {
		public void onTrigger(int keycode, int ch);
	}

	private OnDialKeyListener dialKeyListener;

	// button id -> { character value, key code }
	@SuppressLint("UseSparseArrays")
	private static final Map<Integer, int[]> buttonKeyCodes = new HashMap<Integer, int[]>();
	static {
		buttonKeyCodes.put(R.id.button0, new int[] { 0, KeyEvent.KEYCODE_0 });
		buttonKeyCodes.put(R.id.button1, new int[] { 1, KeyEvent.KEYCODE_1 });
		buttonKeyCodes.put(R.id.button2, new int[] { 2, KeyEvent.KEYCODE_2 });
		buttonKeyCodes.put(R.id.button3, new int[] { 3, KeyEvent.KEYCODE_3 });
		buttonKeyCodes.put(R.id.button4, new int[] { 4, KeyEvent.KEYCODE_4 });
		buttonKeyCodes.put(R.id.button5, new int[] { 5, KeyEvent.KEYCODE_5 });
		buttonKeyCodes.put(R.id.button6, new int[] { 6, KeyEvent.KEYCODE_6 });
		buttonKeyCodes.put(R.id.button7, new int[] { 7, KeyEvent.KEYCODE_7 });
		buttonKeyCodes.put(R.id.button8, new int[] { 8, KeyEvent.KEYCODE_8 });
		buttonKeyCodes.put(R.id.button9, new int[] { 9, KeyEvent.KEYCODE_9 });
		buttonKeyCodes.put(R.id.buttondel, new int[] { 11,
				KeyEvent.KEYCODE_DEL });
	}

	private static final SparseArray<String> buttonLabels = new SparseArray<String>();
	static {
		buttonLabels.put(R.id.button0, "0");
		buttonLabels.put(R.id.button1, "1");
		buttonLabels.put(R.id.button2, "2");
		buttonLabels.put(R.id.button3, "3");
		buttonLabels.put(R.id.button4, "4");
		buttonLabels.put(R.id.button5, "5");
		buttonLabels.put(R.id.button6, "6");
		buttonLabels.put(R.id.button7, "7");
		buttonLabels.put(R.id.button8, "8");
		buttonLabels.put(R.id.button9, "9");
		buttonLabels.put(R.id.buttondel, "del");
	}

	public void setOnDialKeyListener(OnDialKeyListener l) {
		dialKeyListener = l;
	}

	/**
	 * Passes the stored pair in swapped order, key code first; for example button5 yields
	 * onTrigger(KEYCODE_5, 5). A click while no listener is set, or on an id not in the table,
	 * produces no call.
	 */
	private void dispatchButton(final int buttonId) {
		if ((dialKeyListener != null)
				&& (buttonKeyCodes.containsKey(buttonId))) {
			int datas[] = buttonKeyCodes.get(buttonId);
			dialKeyListener.onTrigger(datas[1], datas[0]);
		}
	}

	public DialPad(Context context) {
		super(context);
		inflateLayout(context);
	}

	public DialPad(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}

	private void inflateLayout(Context context) {
		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Passing true attaches the layout's buttons as children of this FrameLayout, which lets
		// findViewById in onFinishInflate reach them.
		layoutInflater.inflate(R.layout.dialpad, this, true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Only the delete id is cast to ImageButton; every other id must resolve to a Button or
		// the cast throws. Ids absent from the layout return null and are skipped.
		for (int id : buttonKeyCodes.keySet()) {
			if (id != R.id.buttondel) {
				final Button button = (Button) findViewById(id);
				if (button != null) {
					button.setOnClickListener(this);
					button.setOnFocusChangeListener(this);
				}
			} else {
				final ImageButton button = (ImageButton) findViewById(id);
				if (button != null) {
					button.setOnClickListener(this);
					button.setOnFocusChangeListener(this);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		dispatchButton(view.getId());
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
