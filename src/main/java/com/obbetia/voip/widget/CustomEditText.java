/*
 * An EditText that draws its own blinking vertical cursor line after the end of its text. A Timer
 * task posts a message every 500 ms to blinkHandler, which flips cursorVisible and invalidates,
 * and onDraw draws the line only while the flag is true. The line colour comes from the
 * customedittext styleable. Each constructor starts the blink task; detaching cancels it and drops
 * pending ticks, and attaching starts a new one if none is active.
 */
package com.obbetia.voip.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.obbetia.voip.R;

import java.util.Timer;
import java.util.TimerTask;

public class CustomEditText extends EditText {

	private Context context;
	private Paint paint;
	private boolean cursorVisible = true;
	/**
	 * A single timer per view, scheduled in every constructor; the blink task is cancelled on
	 * detach and scheduled again on attach.
	 */
	private final Timer timer = new Timer();
	private TimerTask blinkTask;
	private int defaultColor = -1;
	private int cursorColor = 0x000000;

	/**
	 * Timer tasks run off the UI thread, so each tick is forwarded here to the thread that created
	 * the view before the view is invalidated.
	 */
	Handler blinkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cursorVisible = !cursorVisible;
			invalidate();
		}
	};

	/**
	 * This constructor has no attribute set, so setCustomAttributes falls back to the default
	 * color.
	 */
	public CustomEditText(Context ctx) {
		super(ctx, null);
		context = ctx;
		setCustomAttributes(null);
		startBlinking();
	}

	public CustomEditText(Context ctx, AttributeSet attr) {
		super(ctx, attr, 0);
		context = ctx;
		setCustomAttributes(attr);
		startBlinking();
	}

	public CustomEditText(Context ctx, AttributeSet attr, int defStyle) {
		super(ctx, attr, defStyle);
		context = ctx;
		setCustomAttributes(attr);
		startBlinking();
	}

	private void startBlinking() {
		blinkTask = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				blinkHandler.sendMessage(message);
			}
		};
		// First tick runs at once, then one every 500 ms, so the cursor toggles twice a second.
		timer.schedule(blinkTask, 0, 500);
	}

	private void setCustomAttributes(AttributeSet attrs) {
		// Index 0 of the styleable is the cursor colour. Without attrs, or when it is unset,
		// defaultColor -1 applies, which as an ARGB int is opaque white.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.customedittext);
		cursorColor = a.getColor(0, defaultColor);
		
		paint = new Paint();
		paint.setColor(cursorColor);
	}

	private float measureViewWidth(TextView view) {
		if (view == null)
			return 0;
		// Pixel width of the whole text at the view's text size, times the horizontal scale.
		return measureTextWidth(view.getText().toString(), view.getTextSize()) * view.getScaleX();
	}

	private float measureTextWidth(String text, float textSize) {
		float txtLen = 0;
		if (text != null && !"".equals(text)) {
			Paint paint = new Paint();
			paint.setTextSize(textSize);
			txtLen = paint.measureText(text);
		}
		return txtLen;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// Rounded up to whole pixels, e.g. 120.3 becomes 121; the line sits that far right of the
		// left padding.
		int cursorPosition = (int) Math.ceil(measureViewWidth(this));
		int pl = getPaddingLeft();
		int pt = getPaddingTop();
		int pb = getPaddingBottom();
		if (cursorVisible) {
			// Inset 20 px inside the top and bottom padding: height 100 with paddings of 10 draws
			// from y 30 to 70.
			canvas.drawLine(cursorPosition + pl, pt + 20, cursorPosition + pl, height - pb - 20, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (blinkTask == null) {
			startBlinking();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling stops new ticks; purge removes the cancelled task from the timer queue and
		// removeMessages discards ticks already posted.
		if (blinkTask != null) {
			blinkTask.cancel();
			blinkTask = null;
		}
		timer.purge();
		blinkHandler.removeMessages(1);
		super.onDetachedFromWindow();
	}

}
