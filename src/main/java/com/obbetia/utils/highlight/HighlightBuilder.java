/*
 * Registered targets become one GuideLayout overlay when show runs. Each target's window location
 * is converted into the anchor's coordinates and grown by its padding. The result is stored as a
 * hole that GuideLayout clears out of a translucent black layer. The position callback receives
 * each hole and fills a MarginInfo, which becomes the tip's FrameLayout margins and gravity. The
 * overlay is sized and offset to sit exactly over the anchor inside the activity's content view.
 * Its button removes the overlay before the click callback is told.
 */
package com.obbetia.utils.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.obbetia.voip.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A first-run guide laid over a screen: the screen is dimmed except for holes around the views to
 * point out, each with a tip layout placed beside it, and a button (id highlight_btn_experience)
 * that takes the focus and closes the guide. Coordinates are taken relative to the anchor view,
 * which the guide covers; show() is to be called once the views are laid out.
 */
public class HighlightBuilder {

	/** Where a tip layout goes, in pixels from the anchor's edges; a right or bottom margin other than 0 pins that edge. */
	public static class MarginInfo {
		public float leftMargin;
		public float topMargin;
		public float rightMargin;
		public float bottomMargin;
	}

	/**
	 * Called once per target during show, with a fresh MarginInfo to fill. Fields left unset stay
	 * 0, which puts the tip at the anchor's top-left corner.
	 */
	public interface PositionCallback {
		/**
		 * rightMargin/bottomMargin: from the hole's right/bottom edge to the anchor's; rectF: the
		 * hole in the anchor's coordinates.
		 */
		void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
	}

	public interface ClickCallback {
		/** The guide was closed with its button. */
		void onClick();
	}

	/**
	 * Alpha 0xCC is 204 of 255, about 80% opaque black: the dim level outside the holes.
	 */
	private static final int MASK_COLOR = 0xCC000000;

	/**
	 * One registered target, kept until show turns it into a hole and a tip.
	 */
	private static class HighlightItem {
		final int viewId;
		final int tipLayoutId;
		final int padding;
		final PositionCallback positionCallback;

		HighlightItem(int viewId, int tipLayoutId, int padding, PositionCallback positionCallback) {
			this.viewId = viewId;
			this.tipLayoutId = tipLayoutId;
			this.padding = padding;
			this.positionCallback = positionCallback;
		}
	}

	private final Activity activity;
	/**
	 * Must be set before show, which reads its position and size directly.
	 */
	private View anchor;
	private final List<HighlightItem> items = new ArrayList<HighlightItem>();
	private ClickCallback clickCallback;
	/**
	 * Set by show and cleared by remove; null means no overlay is on screen.
	 */
	private GuideLayout guideLayout;

	public HighlightBuilder(Activity activity) {
		this.activity = activity;
	}

	/** The view the guide covers. */
	public HighlightBuilder anchor(View anchor) {
		this.anchor = anchor;
		return this;
	}

	/**
	 * Points out the view viewId: its hole is its bounds grown by padding pixels on each side, and
	 * tipLayoutId is inflated where positionCallback puts it.
	 */
	public HighlightBuilder addHighLight(int viewId, int tipLayoutId, int padding, PositionCallback positionCallback) {
		// Targets are handled in the order added. Adding the same view twice gives two holes and
		// two tips.
		items.add(new HighlightItem(viewId, tipLayoutId, padding, positionCallback));
		return this;
	}

	public HighlightBuilder setClickCallback(ClickCallback clickCallback) {
		this.clickCallback = clickCallback;
		return this;
	}

	public void show() {
		// The activity's content FrameLayout hosts the overlay, so it is drawn above the views
		// already there.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View cover = anchor;
		int[] contentLocation = new int[2];
		int[] coverLocation = new int[2];
		// Window coordinates of both views. Their differences give positions that do not depend on
		// the status bar or on scrolling.
		content.getLocationInWindow(contentLocation);
		cover.getLocationInWindow(coverLocation);

		guideLayout = new GuideLayout(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (HighlightItem item : items) {
			// Looked up across the whole activity. The id must resolve to a view that is already
			// laid out, or its position and size are not yet known.
			View target = activity.findViewById(item.viewId);
			int[] targetLocation = new int[2];
			target.getLocationInWindow(targetLocation);
			// For example, a target at window x 300, an anchor at x 100 and padding 10 give left =
			// 190. A target width of 200 then gives right = 190 + 200 + 20 = 410.
			float left = targetLocation[0] - coverLocation[0] - item.padding;
			float top = targetLocation[1] - coverLocation[1] - item.padding;
			RectF rectF = new RectF(left, top, left + target.getWidth() + 2 * item.padding,
					top + target.getHeight() + 2 * item.padding);
			guideLayout.holes.add(rectF);

			MarginInfo marginInfo = new MarginInfo();
			// Distances from the hole's right and bottom edges to the anchor's. For example, an
			// anchor width of 1920 and a hole right of 410 give 1510.
			item.positionCallback.getPos(cover.getWidth() - rectF.right, cover.getHeight() - rectF.bottom,
					rectF, marginInfo);
			// Inflated against guideLayout with attachToRoot false, so the layout resolves as a
			// FrameLayout child but is added below with its own params.
			View tip = inflater.inflate(item.tipLayoutId, guideLayout, false);
			FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Margins are cut to whole pixels.
			tipParams.leftMargin = (int) marginInfo.leftMargin;
			tipParams.topMargin = (int) marginInfo.topMargin;
			tipParams.rightMargin = (int) marginInfo.rightMargin;
			tipParams.bottomMargin = (int) marginInfo.bottomMargin;
			// A nonzero right margin pins the tip to the right edge instead of the left, and a
			// nonzero bottom margin pins it to the bottom instead of the top. A margin of exactly
			// 0 can never pin right or bottom.
			tipParams.gravity = (marginInfo.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT)
					| (marginInfo.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP);
			guideLayout.addView(tip, tipParams);
		}

		Button closeButton = new Button(activity);
		closeButton.setId(R.id.highlight_btn_experience);
		closeButton.setText("我知道了");
		// Removes the overlay first and then reports. clickCallback must be set before show,
		// because it is called with no null check.
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				remove();
				clickCallback.onClick();
			}
		});
		FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// 40 raw pixels above the overlay's bottom edge, not scaled for screen density.
		buttonParams.bottomMargin = 40;
		guideLayout.addView(closeButton, buttonParams);

		// Sized to the anchor and offset by the anchor's position within content, so the holes,
		// measured from the anchor, line up on screen.
		FrameLayout.LayoutParams guideParams = new FrameLayout.LayoutParams(cover.getWidth(), cover.getHeight());
		guideParams.leftMargin = coverLocation[0] - contentLocation[0];
		guideParams.topMargin = coverLocation[1] - contentLocation[1];
		content.addView(guideLayout, guideParams);
		// Focus moves to the button, so a remote or keyboard can close the guide straight away.
		closeButton.requestFocus();
	}

	/** Takes the guide off the screen. */
	public void remove() {
		// Does nothing if called before show or called a second time.
		if (guideLayout != null) {
			ViewGroup parent = (ViewGroup) guideLayout.getParent();
			if (parent != null) {
				parent.removeView(guideLayout);
			}
			guideLayout = null;
		}
	}

	/** The dimmed layer with its holes; it takes the touches meant for the screen below. */
	private static class GuideLayout extends FrameLayout {
		final List<RectF> holes = new ArrayList<RectF>();
		private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		GuideLayout(Context context) {
			super(context);
			// Being clickable is what makes this layer use up the taps on the dimmed area.
			setClickable(true);
			setWillNotDraw(false);
			clearPaint.setColor(Color.TRANSPARENT);
			// CLEAR erases whatever it covers, so the colour on the paint has no effect.
			clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			// An offscreen layer is needed so CLEAR erases only the mask and not the content drawn
			// beneath, leaving see-through holes.
			int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
			canvas.drawColor(MASK_COLOR);
			for (RectF hole : holes) {
				// 8-pixel corner radius.
				canvas.drawRoundRect(hole, 8, 8, clearPaint);
			}
			// The mask layer is composited first; the children, tips and button, are then drawn
			// over it.
			canvas.restoreToCount(layer);
			super.dispatchDraw(canvas);
		}
	}
}
