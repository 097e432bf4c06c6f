/*
 * Shows a list of help strings one at a time, cycling through them every five seconds with a
 * push-up slide animation. Either setFlipTextArray overload stops any running flip, clears the
 * children, inflates one help-text view per string and restarts flipping, so a new list fully
 * replaces the old one. An empty array leaves the flipper with no children.
 */
package com.obbetia.voip.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obbetia.voip.R;

public class ASRHelpViewFlipper extends ViewFlipper {

	private static final int FLIP_INTERVAL_MS = 5000;

	/**
	 * Stays -1 until the resource-id overload of setFlipTextArray is called; the String[] overload
	 * leaves it untouched.
	 */
	private int arrayResId = -1;

	private LayoutInflater inflater;
	private Context context;
	private String[] texts;
	private int flipInterval; // in milliseconds

	public ASRHelpViewFlipper(Context context) {
		super(context);
		setup(context);
	}

	public ASRHelpViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	private void setup(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);

		flipInterval = FLIP_INTERVAL_MS;
		setFlipInterval(flipInterval);
		setInAnimation(AnimationUtils.loadAnimation(this.context,
				R.anim.push_up_in));
		setOutAnimation(AnimationUtils.loadAnimation(this.context,
				R.anim.push_up_out));
	}

	public void setFlipTextArray(String[] array) {
		if (isFlipping()) {
			stopFlipping();
		}
		removeAllViews();
		texts = array;
		addTextViews();
		startFlipping();
	}

	public void setFlipTextArray(int resId) {
		if (isFlipping()) {
			stopFlipping();
		}
		removeAllViews();
		arrayResId = resId;
		texts = getContext().getResources().getStringArray(resId);
		addTextViews();
		startFlipping();
	}

	public int getArrayResId() {
		return arrayResId;
	}

	private void addTextViews() {
		for (String msg : texts) {
			// Inflating with no parent drops the layout's own root layout params, so explicit
			// width and height are passed to addView below.
			View view = inflater.inflate(R.layout.sky_voip_help_text_layout, null);
			TextView msgTextView = (TextView) view.findViewById(R.id.id_tx_message_help);
			if (msgTextView != null) {
				msgTextView.setText(msg);
			}
			addView(view, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
		}
	}

}
