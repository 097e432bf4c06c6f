/*
 * Shows up to six shop products from the local database in a grid, with a side panel giving the
 * selected product's description, prices and a purchase QR code. onCreate registers a
 * ProductObserver on the product table, and both that observer and onViewCreated post
 * MSG_LOAD_PRODUCTS to handler2. handler2 reloads the list under dataLock, fixes it to six slots,
 * shows the first product, then posts MSG_REFRESH_LIST to push the list into the adapter. When the
 * adapter reports a selection change, slideOutDetail runs; when that animation ends, it fills the
 * panel through showProduct and calls slideInDetail. Up and down keys from the hosting home switch
 * tabs based on the adapter's real product count and selected position.
 */
package com.obbetia.voip.shop;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.db.BinderDbContract;
import com.obbetia.utils.DBUtil;
import com.obbetia.voip.R;
import com.obbetia.voip.TabSwitcher;
import com.obbetia.voip.qrcode.encoding.QRCodeGenerator;
import com.obbetia.voip.tv.SkyTVAvengerHome;
import com.obbetia.voip.views.BaseFragment;
import com.tencent.device.TXBinderInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Receives selection changes from ShopListAdapter and up/down key callbacks from SkyTVAvengerHome.
 */
public class SkyTVShopFragment extends BaseFragment implements ShopListAdapter.SelectedItemChangeListener,
		SkyTVAvengerHome.KeyHandler {
	private static final String TAG = SkyTVShopFragment.class.getSimpleName();

	/**
	 * MSG_LOAD_PRODUCTS reads the database and then posts MSG_REFRESH_LIST, so a load is always
	 * followed by an adapter refresh.
	 */
	private static final int MSG_LOAD_PRODUCTS = 0;
	private static final int MSG_REFRESH_LIST = 1;

	private GridView productGrid;
	private ShopListAdapter productAdapter;
	/**
	 * Shared by handler2 and focusFirstProduct under dataLock; after a load it holds exactly six
	 * entries, with null marking an empty slot.
	 */
	private List<ProductInfo> products = new ArrayList<ProductInfo>();

	private Lock dataLock = new ReentrantLock();

	private ProductObserver productObserver;

	private TextView paraText;
	private TextView costPriceText;
	private TextView priceText;
	private ImageView qrCodeView;
	private ImageView splitLineView;

	private RelativeLayout detailPanel;
	/**
	 * Length in milliseconds of both the fade and the margin animations of the detail panel.
	 */
	private final static int DEFAULT_DURATION = 300;

	/**
	 * Created with the no-argument constructor, so it dispatches on the looper of the thread that
	 * constructs the fragment.
	 */
	private Handler handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_PRODUCTS: {
				dataLock.lock();
				if (products != null && products.size() > 0) {
					products.clear();
				}

				List<ProductInfo> tmpProductList = DBUtil.getInstance(activity)
						.getProducts();
				products.addAll(tmpProductList);

				// always keep exactly six slots, padding with nulls
				int real_size = products.size();
				// Example: 4 rows from the database give real_size 4, so two nulls are appended. 9
				// rows give three calls to remove(6), each dropping whatever currently sits at
				// index 6, leaving indices 0 to 5.
				if (products.size() < 6) {
					for (int i = 0; i < 6 - real_size; i++) {
						products.add(null);
					}
				} else if (products.size() > 6) {
					for (int i = 0; i < real_size - 6; i++) {
						products.remove(6);
					}
				}
				// Slot 0 may be null when the table is empty; showProduct then does nothing.
				showProduct(products.get(0));
				dataLock.unlock();

				// Sent as a separate message after the lock is released, so the adapter update
				// runs in its own handler pass.
				handler2.sendEmptyMessage(MSG_REFRESH_LIST);
			}
				break;

			case MSG_REFRESH_LIST: {
				dataLock.lock();
				productAdapter.freshProductList(products);
				dataLock.unlock();
			}
				break;

			default:
				break;
			}
		}

	};

	private ViewGroup.MarginLayoutParams detailLayoutParams;

	@Override
	public void onServiceConnected(TXBinderInfo[] arrayBinder) {

	}

	/**
	 * Key notifications only hand focus back to the grid; the key code is logged and not otherwise
	 * used.
	 */
	public void onKeyNotify(int keyCode) {
		Log.e(TAG, "onKeyNotify keyCode: " + keyCode);
		if (productGrid != null) {
			productGrid.requestFocus();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Opens page timing for this screen; onPause closes it with the same page name.
		MobclickAgent.onPageStart("SkyTvShopFragment");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SkyTvShopFragment");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Not attached to container here because the fragment framework adds the returned view
		// itself.
		View v = inflater.inflate(R.layout.shop_fragment_layout, container,
				false);

		productGrid = (GridView) v.findViewById(R.id.shopgridView);
		detailPanel = (RelativeLayout) v.findViewById(R.id.detail_para);
		paraText = (TextView) v.findViewById(R.id.tx_para);
		costPriceText = (TextView) v.findViewById(R.id.tx_cost_price);
		priceText = (TextView) v.findViewById(R.id.tx_price);
		qrCodeView = (ImageView) v.findViewById(R.id.buy_qrcode);
		splitLineView = (ImageView) v.findViewById(R.id.split_line);

		return v;
	}

	/**
	 * Builds a strip 6 pixels high and width pixels wide. It draws src count = ceil(width / 6)
	 * times at x = 6 * idx + 15. Example: width 20 gives count 4, drawn at x = 15, 21, 27 and 33.
	 */
	private Bitmap tileBitmap(int width, Bitmap src) {
		int count = (width + 6 - 1) / 6;

		Bitmap bitmap = Bitmap.createBitmap(width, 6,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int idx = 0; idx < count; idx++) {
			canvas.drawBitmap(src, 6 * idx + 15, 0, null);
		}

		return bitmap;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		detailLayoutParams = (ViewGroup.MarginLayoutParams) detailPanel.getLayoutParams();
		productAdapter = new ShopListAdapter(activity);
		// The adapter gets the grid before its first list, and the list starts empty until the
		// posted load completes.
		productAdapter.setGridView(productGrid);
		productAdapter.freshProductList(products);
		productAdapter.setSelectedItemChangeListener(this);
		productGrid.setAdapter(productAdapter);

		productGrid
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						Log.d(TAG, "onItemSelected position:" + position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});

		productGrid.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.d(TAG, "onFocusChange hasFocus:" + hasFocus);
			}
		});

		// Returning true consumes every key event sent to this listener, so GridView's own key
		// handling does not run for them.
		productGrid.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return true;
			}
		});

		// Posted rather than run directly, so the first load happens after view creation has
		// returned.
		handler2.sendEmptyMessage(MSG_LOAD_PRODUCTS);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registration made in onCreate, which likewise needs the activity from the
		// base class.
		if (activity != null && productObserver != null) {
			activity.getContentResolver().unregisterContentObserver(
					productObserver);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The observer's handler is bound to the current looper, so onChange is delivered on this
		// thread.
		productObserver = new ProductObserver(new Handler());
		if (productObserver != null && activity != null) {
			activity.getContentResolver().registerContentObserver(
					BinderDbContract.PRODUCT_TABLE_URI, true, productObserver);
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {

	}

	/**
	 * Treats positions 0 to 2 as the top row. With three or fewer real products, or a selection in
	 * that row, it switches to tab 0. Example: realCount 5 and position 4 leave the tab unchanged.
	 * Every branch returns false.
	 */
	@Override
	public boolean onKeyUp(int keycode) {
		boolean bWantHandle = false;
		int realCount = productAdapter.getRealProductCount();
		int position = productAdapter.getCurrentSelectItemPosition();
		if (realCount <= 3) {
			TabSwitcher ts = (TabSwitcher) getActivity();
			ts.switchTab(0);
		} else if (position < 3) {
			TabSwitcher ts = (TabSwitcher) getActivity();
			ts.switchTab(0);
		} else {
			bWantHandle = false;
		}
		return bWantHandle;
	}

	/**
	 * Mirror of onKeyUp for tab 1. Positions 3 to 5 form the bottom row. Example: realCount 6 and
	 * position 1 leave the tab unchanged, and the method returns false in every branch.
	 */
	@Override
	public boolean onKeyDown(int keycode) {
		Log.d(TAG, "onKeyDown");
		boolean bWantHandle = false;
		int realCount = productAdapter.getRealProductCount();
		int position = productAdapter.getCurrentSelectItemPosition();
		if (realCount <= 3) {
			TabSwitcher ts = (TabSwitcher) getActivity();
			ts.switchTab(1);
		} else if (position >= 3) {
			TabSwitcher ts = (TabSwitcher) getActivity();
			ts.switchTab(1);
		} else {
			bWantHandle = false;
		}
		return bWantHandle;
	}

    /**
     * Does nothing for an empty slot (null) or while the fragment is not visible, so the panel
     * keeps its previous contents.
     */
    private void showProduct(ProductInfo product) {
        if (product != null && isVisible()) {
            String para = product.getProductPara();
            float goingPrice = product.getGoingPrice();
            float costPrice = product.getCostPrice();
			String linkUrl = product.getPurchaseLink();

			paraText.setText(para);
			// U+FFE5 is the fullwidth yen/yuan sign, prefixed to the float printed by
			// String.valueOf.
			costPriceText.setText("\uffe5" + String.valueOf(costPrice));
			// setFlags replaces all paint flags with strike-through plus anti-aliasing, which
			// crosses out the original price.
			costPriceText.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			priceText.setText("\uffe5" + String.valueOf(goingPrice));

			try {
				// The QR code is 300 pixels and encodes the purchase link. If generation fails,
				// the QR image is cleared.
				Bitmap qrCodeBitmap = QRCodeGenerator.createQRCode(activity,
						linkUrl, 300);
				qrCodeView.setImageBitmap(qrCodeBitmap);
			} catch (Exception e) {
				e.printStackTrace();
				qrCodeView.setImageDrawable(null);
			}
		}
	}

	@Override
	public void onItemSelectedChange(ProductInfo product) {
        // The panel is updated only when the slide-out animation ends, not at the moment of
        // selection.
        slideOutDetail(product);
	}

	/**
	 * Highlights the first grid child by giving it a white background and dark left, middle and
	 * right pieces, then shows product 0. It does nothing if there are no real products or the
	 * grid has not laid out a first child.
	 */
	private void focusFirstProduct() {
		dataLock.lock();
		if (productAdapter != null) {
			int realCount = productAdapter.getRealProductCount();
			int position = productAdapter.getCurrentSelectItemPosition();
			Log.e(TAG, "realCount:" + realCount + "; position:" + position);
			if (realCount > 0) {
				View firstProductView = productGrid.getChildAt(0);
				if (firstProductView != null) {
					Log.e(TAG, "focus first Product View");
					((View) firstProductView.findViewById(R.id.content))
							.setBackgroundColor(Color
									.argb(255, 255, 255, 255));
					((ImageView) firstProductView.findViewById(R.id.left))
							.setImageResource(R.drawable.dark_left);
					((ImageView) firstProductView.findViewById(R.id.middle))
							.setBackgroundResource(R.drawable.shop_split_repeat_dark);
					((ImageView) firstProductView.findViewById(R.id.right))
							.setImageResource(R.drawable.dark_right);

					showProduct(products.get(0));
				}
			}
			dataLock.unlock();
		}
	}

    /**
     * Re-anchors the panel to the parent's right edge above split_line_area, then runs two
     * animations together. The fade goes from alpha 0 to 1, and the margin slides in. Example:
     * width 400 makes the animated value run from 400 to 0, so rightMargin moves from -400 to 0.
     */
    private void slideInDetail() {
        if (detailPanel != null) {
        	ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams)
        		detailPanel.getLayoutParams();
        	// A new RelativeLayout.LayoutParams takes size and margins from mp but no rules, so
        	// the ALIGN_PARENT_LEFT set by slideOutDetail is dropped here.
        	RelativeLayout.LayoutParams lp =
        		new RelativeLayout.LayoutParams(mp);
        	lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        	lp.addRule(RelativeLayout.ABOVE, R.id.split_line_area);
        	detailPanel.setLayoutParams(lp);

            AnimatorSet animSet = new AnimatorSet();

            ObjectAnimator alphaAnim =
            	ObjectAnimator.ofFloat(detailPanel, "alpha", 0f, 1f);
            alphaAnim.setDuration(DEFAULT_DURATION);
            alphaAnim.setRepeatMode(ObjectAnimator.REVERSE);

            ValueAnimator.ofObject(new IntEvaluator(), 0, 400);

            ValueAnimator marginValueAnim = ValueAnimator.ofInt((
            	detailPanel.getLayoutParams()).width, 0);
            marginValueAnim.setDuration(DEFAULT_DURATION);
            marginValueAnim.setRepeatMode(ObjectAnimator.REVERSE);
            marginValueAnim.setTarget(detailPanel);

            marginValueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					Integer animatedValue = (Integer) animation.getAnimatedValue();
		        	ViewGroup.MarginLayoutParams  marginLayoutParams =
		        		(ViewGroup.MarginLayoutParams) detailPanel.getLayoutParams();

		        	// The value is negated so the panel starts pushed past the right edge by its
		        	// own width.
		        	marginLayoutParams.rightMargin = -animatedValue;
		        	detailPanel.setLayoutParams(marginLayoutParams);
				}

            });

            animSet.playTogether(alphaAnim, marginValueAnim);
            if (animSet.isStarted()) {
            	animSet.cancel();
            	animSet.start();
            } else {
            	animSet.start();
            }

        }
    }

    /**
     * Anchors the panel to the parent's left edge, fades it from 1 to 0 and moves leftMargin from
     * 0 to -width. Only then does it load the new product and slide back in.
     */
    private void slideOutDetail(final ProductInfo product) {
        if (detailPanel != null) {
        	ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams)
        		detailPanel.getLayoutParams();
        	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mp);
        	lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        	lp.addRule(RelativeLayout.ABOVE, R.id.split_line_area);
        	detailPanel.setLayoutParams(lp);

        	AnimatorSet animSet = new AnimatorSet();
            ObjectAnimator alphaAnim =
            	ObjectAnimator.ofFloat(detailPanel, "alpha", 1f, 0f);
            alphaAnim.setDuration(DEFAULT_DURATION);
            alphaAnim.setRepeatMode(ObjectAnimator.REVERSE);

            ValueAnimator marginValueAnim =
            	ValueAnimator.ofObject(new IntEvaluator(), 0, 400);
            marginValueAnim = ValueAnimator.ofInt(0, (
            	detailPanel.getLayoutParams()).width);
            marginValueAnim.setDuration(DEFAULT_DURATION);
            marginValueAnim.setRepeatMode(ObjectAnimator.REVERSE);
            marginValueAnim.setTarget(detailPanel);

            marginValueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					Integer animatedValue = (Integer) animation.getAnimatedValue();
		        	ViewGroup.MarginLayoutParams  marginLayoutParams =
		        		(ViewGroup.MarginLayoutParams) detailPanel.getLayoutParams();

		        	// Example: width 400 moves leftMargin from 0 to -400, pushing the panel left
		        	// by its full width.
		        	marginLayoutParams.leftMargin = -animatedValue;
		        	detailPanel.setLayoutParams(marginLayoutParams);
				}

            });

            animSet.playTogether(alphaAnim, marginValueAnim);
            animSet.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// The product captured by this listener is shown while the panel is faded out,
					// before slideInDetail fades it back in.
					showProduct(product);
					slideInDetail();
				}

				@Override public void onAnimationCancel(Animator animation) {}
				@Override public void onAnimationRepeat(Animator animation) {}
			});

            if (animSet.isStarted()) {
            	animSet.cancel();
            	animSet.start();
            } else {
            	animSet.start();
            }

        }
    }

	/**
	 * Any tab focus change, gained or lost, re-highlights the first product.
	 */
	public void onTabFocusChange(boolean hasFocus) {
		focusFirstProduct();
	}

	/**
	 * Registered for the product table URI and its descendants; each change notification triggers
	 * a full reload through handler2.
	 */
	class ProductObserver extends ContentObserver {

		public ProductObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			Log.d(SkyTVShopFragment.TAG, "onChange products changed");
			if (handler2 != null) {
				handler2.sendEmptyMessage(MSG_LOAD_PRODUCTS);
			}
		}

	}

}
