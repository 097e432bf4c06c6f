/*
 * A RadioButton that paints its button drawable itself, centred horizontally, plus a white
 * vertical line at x=30 from y=0 to 60, on top of the normal RadioButton drawing. The
 * setButtonDrawable overrides keep their own reference to the drawable, and drawableStateChanged
 * copies the view's state into it so the image for the current state is drawn.
 */
package com.obbetia.voip.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

public class CustomRadioButton extends RadioButton {

	private Context context;
	private Drawable buttonDrawable;
	private int buttonDrawableRes;
	private Paint paint;
	
	public CustomRadioButton(Context ctx) {
		super(ctx);
		this.context = ctx;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public CustomRadioButton(Context ctx, AttributeSet attr) {
		super(ctx, attr);
		this.context = ctx;
	}

	@Override
	public void setButtonDrawable(int resid) {
		// Skips reloading when the same non-zero resource is set again. Passing 0 leads to
		// setButtonDrawable(null), which keeps the current drawable.
		if (resid != 0 && resid == buttonDrawableRes) {
			return;
		}
		buttonDrawableRes = resid;
		Drawable d = null;
		if (buttonDrawableRes != 0) {
			d = getResources().getDrawable(buttonDrawableRes);
		}
		setButtonDrawable(d);
	}

	@Override
	public void setButtonDrawable(Drawable buttonDrawable) {
		// A null drawable is ignored. The old drawable's callback is detached so it no longer
		// invalidates this view.
		if (buttonDrawable != null) {
			if (this.buttonDrawable != null) {
				this.buttonDrawable.setCallback(null);
				unscheduleDrawable(this.buttonDrawable);
			}
			buttonDrawable.setCallback(this);
			buttonDrawable.setState(getDrawableState());
			buttonDrawable.setVisible(getVisibility() == VISIBLE, false);
			this.buttonDrawable = buttonDrawable;
			// Clears the state that was applied two lines above; refreshDrawableState below sets it
			// again.
			this.buttonDrawable.setState(null);
			// Keeps the view at least as tall as the drawable.
			setMinHeight(this.buttonDrawable.getIntrinsicHeight());
		}

		refreshDrawableState();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// setState returns true only when the drawable's look changes, so the view is redrawn only
		// then.
		if (buttonDrawable != null && buttonDrawable.setState(getDrawableState())) {
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The two-argument constructor leaves paint null, so it is created on the first draw.
		if(paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}
		paint.setColor(Color.WHITE);
		Drawable buttonDrawedb = buttonDrawable;
		if (buttonDrawedb != null) {
			canvas.drawLine(30, 0, 30, 60, paint);
			final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
			final int height = buttonDrawedb.getIntrinsicHeight();
			final int width = buttonDrawedb.getIntrinsicWidth();

			int y = 0;

			// Any other vertical gravity, such as TOP, keeps y at 0.
			switch (verticalGravity) {
			case Gravity.BOTTOM:
				y = getHeight() - height;
				break;
			case Gravity.CENTER_VERTICAL:
				y = (getHeight() - height) / 2;
				break;
			}

			// Centres horizontally: a view 100 px wide and a drawable 40 px wide give bounds from
			// 30 to 70.
			int buttonWidth = getWidth() - width;
			int buttonLeft = buttonWidth / 2;

			buttonDrawedb.setBounds(buttonLeft, y, buttonLeft + width, y + height);
			buttonDrawedb.draw(canvas);
		}
	}

}
