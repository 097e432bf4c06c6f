/*
 * Draws its drawable clipped to a shape on each onDraw. An opaque mask shape goes into one
 * off-screen bitmap and the drawable into another. SRC_IN then keeps the drawable only where the
 * mask is, and the result is drawn onto the view's canvas.
 */
package com.obbetia.voip.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.obbetia.voip.R;

/**
 * An ImageView that shows its picture cut to a circle (type 0, the default) or to a rectangle with
 * rounded corners of borderRadius (type 1), by drawing the picture through a mask with a
 * PorterDuff transfer mode.
 */
public class RoundImageViewByXfermode extends ImageView {

	public static final int TYPE_CIRCLE = 0;

	private static final int DEFAULT_RADIUS_DP = 10;

	private int type;
	private int borderRadius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final PorterDuffXfermode srcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

	public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
		super(context, attrs);
		int defaultRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_RADIUS_DP,
				getResources().getDisplayMetrics());
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageViewByXfermode);
		// The attribute is read in pixels. Without it the radius is 10 dp converted by screen
		// density, for example 20 px at density 2.
		borderRadius = a.getDimensionPixelSize(R.styleable.RoundImageViewByXfermode_borderRadius, defaultRadius);
		// Any type other than 0 draws the rounded rectangle.
		type = a.getInt(R.styleable.RoundImageViewByXfermode_type, TYPE_CIRCLE);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (type == TYPE_CIRCLE) {
			// For the circle the view is squared to its smaller side, so a 300x200 measure becomes
			// 200x200.
			int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
			setMeasuredDimension(size, size);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		// There is nothing to clip without a drawable or before layout, and creating a zero-sized
		// bitmap would throw.
		if (drawable == null || width == 0 || height == 0) {
			super.onDraw(canvas);
			return;
		}
		// Two ARGB_8888 bitmaps of the view's size are made on every draw, at 4 bytes a pixel: at
		// 200x200 each costs 160,000 bytes. Both are recycled at the end.
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas pictureCanvas = new Canvas(picture);
		paint.setXfermode(null);
		if (type == TYPE_CIRCLE) {
			float radius = Math.min(width, height) / 2f;
			// The paint's default opaque black serves only as alpha for the mask. The circle is
			// centred, with half the smaller side as its radius.
			pictureCanvas.drawCircle(width / 2f, height / 2f, radius, paint);
		} else {
			pictureCanvas.drawRoundRect(new RectF(0, 0, width, height), borderRadius, borderRadius, paint);
		}
		// The picture is drawn scaled to the view and kept only where the mask is.
		Bitmap content = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas contentCanvas = new Canvas(content);
		// setBounds stretches the drawable over the whole view, so the ImageView's scaleType and
		// padding do not apply here.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(contentCanvas);
		paint.setXfermode(srcIn);
		pictureCanvas.drawBitmap(content, 0, 0, paint);
		// Resetting the mode keeps the next draw's mask from being drawn with SRC_IN onto an empty
		// bitmap.
		paint.setXfermode(null);
		// A null paint copies the composed bitmap as it is.
		canvas.drawBitmap(picture, 0, 0, null);
		content.recycle();
		picture.recycle();
	}
}
