/*
 * Shows up to four products from the local database as fixed tiles in a FrameLayout, plus a fifth,
 * double-width tile that launches an external TV app. Loading and drawing run as two messages on
 * handler3: MSG_LOAD_PRODUCTS refills products from DBUtil, pads or trims it to four slots and
 * appends the app tile, then queues MSG_UPDATE_GRID, which rebuilds every tile view. A
 * ContentObserver registered in onCreate queues a reload when the product table changes. Focusing
 * a product tile runs showProductDetail, which animates the detail panel away, fills it with that
 * product's text and QR code, and animates it back.
 */
package com.obbetia.voip.shop;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obbetia.db.BinderDbContract;
import com.obbetia.utils.DBUtil;
import com.obbetia.utils.ResolutionUtil;
import com.obbetia.voip.R;
import com.obbetia.voip.qrcode.encoding.QRCodeGenerator;
import com.obbetia.voip.tv.SkyTVAvengerHome;
import com.obbetia.voip.views.BaseFragment;
import com.tencent.device.TXBinderInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SkyTVShopHbbcFragment extends BaseFragment implements ShopListAdapter.SelectedItemChangeListener,
		SkyTVAvengerHome.KeyHandler {

	private static final String TAG = SkyTVShopHbbcFragment.class.getSimpleName();
	/**
	 * Edge length passed to QRCodeGenerator for the purchase-link code.
	 */
	private static final int QR_CODE_SIZE = 300;

	private static final int MSG_LOAD_PRODUCTS = 0;
	private static final int MSG_UPDATE_GRID = 1;

	private FrameLayout gridContainer;
	private ImageView splitLine;

	private RelativeLayout detailPanel;
	private TextView paraText;
	private TextView costPriceText;
	private TextView priceText;
	private ImageView qrCodeImage;

	private ProductChangeObserver observer;

	private ViewGroup.MarginLayoutParams detailLayoutParams;
	/**
	 * Tile size and overlap in pixels, set in onAttach from the screen size; offsetX and offsetY
	 * are how far each tile overlaps its left and upper neighbours.
	 */
	private int itemWidth;
	private int itemHeight;
	private int offsetX;
	private int offsetY;

	/**
	 * Holds exactly five entries after a load: four product slots, null where empty, then the app
	 * tile; productLock guards it across the two handler messages.
	 */
	private List<ProductInfo> products = new ArrayList<ProductInfo>();
	private Lock productLock = new ReentrantLock();
	private int selectedPosition = -1;

	/**
	 * getLaunchIntentForPackage returns null when the package isn't installed, in which case a
	 * toast is shown instead of starting anything.
	 */
	private void openTvHall() {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(
				"com.maywide.tvhall");
		if (intent == null) {
			Log.e(TAG, "no package find!!!");
			showToast(activity, "未找到相关应用");
		} else {
			startActivity(intent);
		}
	}

	/**
	 * Builds the toast from a custom layout with the application context; it sits bottom-center,
	 * 50 pixels up, for the long duration.
	 */
	private void showToast(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.custome_toast_layout, null);
		TextView mTxMsg = (TextView) view
				.findViewById(R.id.toast_info);
		mTxMsg.setText(msg);
		Toast toast = new Toast(context.getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
		toast.setView(view);
		toast.show();
	}

	@Override
	public void onServiceConnected(TXBinderInfo[] arrayBinder) {
	}

	/**
	 * Gives focus to child 0 of the container; since each update rebuilds the container in list
	 * order, that is the view for products index 0.
	 */
	public void onKeyNotify(int keyCode) {
		Log.e(TAG, "onKeyNotify keyCode: " + keyCode);
		if (SkyTVShopHbbcFragment.this.gridContainer != null) {
			View firstView = SkyTVShopHbbcFragment.this.gridContainer.getChildAt(0);
			if (null != firstView)
				firstView.requestFocus();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause bracket the time the page is shown for the
		// analytics library.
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

	/**
	 * Created at field initialization with no looper argument, so it runs on the looper of the
	 * thread that constructs the fragment; both messages are handled there one at a time.
	 */
	private Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int id = msg.what;
			switch (id) {
			case MSG_LOAD_PRODUCTS:
				productLock.lock();

				if (products != null && products.size() > 0) {
					products.clear();
				}
				List<ProductInfo> tmpProductList = DBUtil.getInstance(activity)
						.getProducts();
				products.addAll(tmpProductList);
				int real_size = products.size();

				// 默认显示4个商品，根据实际商品数量设置相应个数的空位
				if (products.size() < 4) {
					// Worked cases: 2 products get 2 null slots; 6 products lose indices 4 and 5
					// by removing index 4 twice, keeping the first four; exactly 4 are left as
					// they are.
					for (int i = 0; i < 4 - real_size; i++) {
						products.add(null);
					}
				} else if (products.size() > 4) {
					for (int i = 0; i < real_size - 4; i++) {
						products.remove(4);
					}
				}

				// App tile marker: a new ProductInfo with cost price -1, always at index 4, drawn
				// by the i == 4 branch below instead of as a product.
				ProductInfo tvmall = new ProductInfo();
				tvmall.setCostPrice(-1.0f);
				products.add(tvmall);
				// Index 0 is null when the table is empty; updateDetailView ignores null and also
				// does nothing while the fragment isn't visible.
				updateDetailView(products.get(0));

				productLock.unlock();

				// Sent after unlocking, so the rebuild runs as its own message once this one
				// returns.
				handler3.sendEmptyMessage(MSG_UPDATE_GRID);

				break;
			case MSG_UPDATE_GRID:
				productLock.lock();
				if (gridContainer != null) {
					// Every tile is discarded and re-inflated on each update, so listeners and
					// tags always match the current list.
					gridContainer.removeAllViews();
					for (int i = 0; i < products.size(); i++) {
						if (i == 4) {
							View v = LayoutInflater.from(activity).inflate(
									R.layout.shop_hbbc_grid_item, null);
							final ProductInfo product = products.get(i);
							RelativeLayout layout = (RelativeLayout) v
									.findViewById(R.id.content);

							ImageView productPic = (ImageView) v
									.findViewById(R.id.item_image);
							productPic.setImageResource(R.drawable.hbbc_tv_mall_icon);
							final ImageView imageBg = (ImageView) v
									.findViewById(R.id.shopbg);
							imageBg.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									openTvHall();
								}
							});

							// Spans two columns less one overlap; with the fixed sizes 240x320 and
							// offsets 60, i = 4 is column 1 of row 1, giving width 420, left 240 -
							// 60 = 180 and top 320 - 60 = 260.
							FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
									itemWidth * 2 - offsetX, itemHeight);
							lp.leftMargin = (i > 2 ? i - 3 : i) * itemWidth
									- offsetX;
							lp.topMargin = (i > 2 ? 1 : 0) * itemHeight
									- offsetY;
							// Tagged like the other tiles but given only a click listener, so
							// focusing it leaves the detail panel unchanged.
							imageBg.setTag(product);

							gridContainer.addView(v, lp);
						} else {
							View v = LayoutInflater.from(activity).inflate(
									R.layout.shop_grid_item, null);
							final ProductInfo product = products.get(i);
							RelativeLayout layout = (RelativeLayout) v
									.findViewById(R.id.content);

							final ImageView productPic = (ImageView) v
									.findViewById(R.id.item_image);
							final ImageView view = (ImageView) v
									.findViewById(R.id.left);
							final ImageView view1 = (ImageView) v
									.findViewById(R.id.middle);
							final ImageView view2 = (ImageView) v
									.findViewById(R.id.right);
							final TextView txgoingprice = (TextView) v
									.findViewById(R.id.price);
							final ImageView imageBg = (ImageView) v
									.findViewById(R.id.shopbg);
							final TextView txNoProductHint = (TextView) v
									.findViewById(R.id.no_product);

							// Empty slots are unfocusable, so focus never lands on a tile whose
							// tag is null.
							if (null == product) {
								imageBg.setFocusable(false);
								txNoProductHint.setVisibility(View.VISIBLE);
							} else {
								imageBg.setFocusable(true);
								txNoProductHint.setVisibility(View.GONE);
								ImageLoader.getInstance().displayImage(
										product.getProductPictureUrl(),
										productPic);
								txgoingprice
										.setText("￥"
												+ String.valueOf(product
														.getGoingPrice()));
							}
							// Reads the product from the tag set below; the tag is set before the
							// view is added to the container, so it is in place whenever focus can
							// arrive.
							imageBg.setOnFocusChangeListener(new View.OnFocusChangeListener() {

								@Override
								public void onFocusChange(View v,
										boolean hasFocus) {
									if (hasFocus) {
										showProductDetail((ProductInfo) v
												.getTag());
									}
								}
							});
							FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
									itemWidth, itemHeight);
							// Column is i for i up to 2 and i - 3 after, row 0 then 1, and each
							// step moves one tile less its overlap. With the fixed sizes, i = 2
							// sits at left 2 * 240 - 2 * 60 = 360, and i = 3 at left 0, top 320 -
							// 60 = 260.
							lp.leftMargin = itemWidth * (i > 2 ? i - 3 : i)
									- (i > 2 ? i - 3 : i) * offsetX;
							lp.topMargin = itemHeight * (i > 2 ? 1 : 0)
									- (i > 2 ? 1 : 0) * offsetY;
							imageBg.setTag(product);

							gridContainer.addView(v, lp);

						}

					}
				}

				productLock.unlock();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.shop_hbbc_fragment_layout,
				container, false);
		gridContainer = (FrameLayout) v.findViewById(R.id.id_container);

		detailPanel = (RelativeLayout) v.findViewById(R.id.detail_para);
		paraText = (TextView) v.findViewById(R.id.tx_para);
		costPriceText = (TextView) v.findViewById(R.id.tx_cost_price);
		priceText = (TextView) v.findViewById(R.id.tx_price);
		qrCodeImage = (ImageView) v.findViewById(R.id.buy_qrcode);
		splitLine = (ImageView) v.findViewById(R.id.split_line);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Cached once the view exists; the first load is queued here, so gridContainer and the
		// detail views are already bound when it runs.
		detailLayoutParams = (ViewGroup.MarginLayoutParams) detailPanel
				.getLayoutParams();
		handler3.sendEmptyMessage(MSG_LOAD_PRODUCTS);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A 1920x1080 screen gets sizes ResolutionUtil derives from 350, 440 and 50; every other
		// screen gets fixed 240x320 with 60-pixel offsets.
		if (isFullHdScreen()) {
			itemWidth = ResolutionUtil.getInstence(activity)
					.getResolutionValue(
							350);
			itemHeight = ResolutionUtil.getInstence(activity)
					.getResolutionValue(440);
			offsetX = ResolutionUtil.getInstence(activity).getResolutionValue(
					50);
			offsetY = ResolutionUtil.getInstence(activity).getResolutionValue(
					50);
		} else {
			itemWidth = 240;
			itemHeight = 320;
			offsetX = 60;
			offsetY = 60;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the observer stops queuing reloads once the
		// fragment is destroyed.
		if (activity != null && observer != null) {
			activity.getContentResolver().unregisterContentObserver(observer);
		}
	}

	/**
	 * Matches only an exact 1920 by 1080 report from the default display, so a portrait 1080 by
	 * 1920 or any other size takes the fixed-size branch.
	 */
	private boolean isFullHdScreen() {
		boolean retValue = false;
		WindowManager wm = getActivity().getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		if (width == 1920 && height == 1080) {
			retValue = true;
		}
		return retValue;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with notifyForDescendants true, so changes under PRODUCT_TABLE_URI also trigger a
		// reload.
		observer = new ProductChangeObserver(new Handler());
		// activity is inherited from BaseFragment; if it is still null here, no observer is
		// registered and table changes won't trigger reloads.
		if (observer != null && activity != null) {
			activity.getContentResolver().registerContentObserver(
					BinderDbContract.PRODUCT_TABLE_URI, true, observer);
		}

	}

	@Override
	public void onVisibilityChanged(boolean visible) {
	}

	@Override
	public boolean onKeyUp(int keycode) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keycode) {
		Log.d(SkyTVShopHbbcFragment.TAG, "onKeyDown");
		return false;
	}

	class ProductChangeObserver extends ContentObserver {
		public ProductChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			Log.d(TAG, "onChange products changed");
			if (handler3 != null) {
				// Ignores selfChange; any change queues a full reload on handler3.
				handler3.sendEmptyMessage(MSG_LOAD_PRODUCTS);
			}
		}
	}

	/**
	 * Fills the detail panel only while the fragment is visible. A QR code failure is logged and
	 * the image is cleared.
	 */
	private void updateDetailView(ProductInfo product) {
		if (null != product && isVisible()) {
			String para = product.getProductPara();
			float goingPrice = product.getGoingPrice();
			float costPrice = product.getCostPrice();
			String linkUrl = product.getPurchaseLink();
			paraText.setText(para);
			// The cost price is shown struck through beside the going price; setFlags replaces the
			// paint's flags with just anti-aliasing and strike-through.
			costPriceText.setText("￥" + String.valueOf(costPrice));
			costPriceText.getPaint().setFlags(
					Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
			priceText.setText("￥" + String.valueOf(goingPrice));

			try {
				Bitmap qrCodeBitmap = QRCodeGenerator.createQRCode(activity,
						linkUrl, QR_CODE_SIZE);
				qrCodeImage.setImageBitmap(qrCodeBitmap);
			} catch (Exception e) {
				e.printStackTrace();
				qrCodeImage.setImageDrawable(null);
			}
		}
	}

	/**
	 * Adapter callback; routes to the same animated path a focused grid tile uses.
	 */
	@Override
	public void onItemSelectedChange(ProductInfo product) {
		showProductDetail(product);
	}

	private void resetDetailPanel() {
	}

	/**
	 * Second half of the detail swap: re-anchors the panel to the parent's right edge above
	 * split_line_area, then over 300 ms fades it from 0 to 1 while its right margin goes from
	 * minus its width to 0, moving it in from the right.
	 */
	private void slideDetailOut() {
		if (null != detailPanel) {
			ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) detailPanel
					.getLayoutParams();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mp);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ABOVE, R.id.split_line_area);
			detailPanel.setLayoutParams(lp);

			AnimatorSet animSet = new AnimatorSet();
			ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(detailPanel,
					"alpha", 0f, 1f);
			alphaAnim.setDuration(300);
			alphaAnim.setRepeatMode(ValueAnimator.REVERSE);

			ValueAnimator.ofObject(new IntEvaluator(), 0, 400);

			ValueAnimator marginValueAnim = ValueAnimator.ofInt(detailPanel
					.getLayoutParams().width, 0);
			marginValueAnim.setDuration(300);
			marginValueAnim.setRepeatMode(ValueAnimator.REVERSE);
			marginValueAnim.setTarget(detailPanel);
			marginValueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					Integer animatedValue = (Integer) animation
							.getAnimatedValue();
					ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) detailPanel
							.getLayoutParams();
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
	 * Anchors the panel left and, over 300 ms, fades it from 1 to 0 while its left margin goes
	 * from 0 to minus its width, pushing it off to the left. The new product's details are written
	 * and slideDetailOut runs only when that ends, so the text changes while the panel is hidden.
	 * A null product or missing panel is ignored.
	 */
	private void showProductDetail(final ProductInfo product) {
		if (null != detailPanel && null != product) {
			ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) detailPanel
					.getLayoutParams();
			// The MarginLayoutParams constructor copies size and margins but not rules, so the
			// anchor from the previous slide is dropped and left and right rules never both apply.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mp);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ABOVE, R.id.split_line_area);
			detailPanel.setLayoutParams(lp);

			AnimatorSet animSet = new AnimatorSet();
			ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(detailPanel,
					"alpha", 1f, 0f);
			alphaAnim.setDuration(300);
			alphaAnim.setRepeatMode(ValueAnimator.REVERSE);

			ValueAnimator.ofObject(new IntEvaluator(), 0, 400);

			ValueAnimator marginValueAnim = ValueAnimator.ofInt(0, detailPanel
					.getLayoutParams().width);
			marginValueAnim.setDuration(300);
			marginValueAnim.setRepeatMode(ValueAnimator.REVERSE);
			marginValueAnim.setTarget(detailPanel);
			marginValueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					Integer animatedValue = (Integer) animation
							.getAnimatedValue();
					ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) detailPanel
							.getLayoutParams();
					marginLayoutParams.leftMargin = -animatedValue;
					detailPanel.setLayoutParams(marginLayoutParams);
				}
			});
			animSet.playTogether(alphaAnim, marginValueAnim);

			// Each call builds its own set and nothing cancels earlier ones, so rapid focus
			// changes run overlapping animations that each fill the panel with their own product
			// when they end.
			animSet.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {

				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					updateDetailView(product);
					slideDetailOut();
				}

				@Override
				public void onAnimationCancel(Animator arg0) {

				}
			});

			if (animSet.isStarted()) {
				animSet.cancel();
				animSet.start();
			} else {
				animSet.start();
			}
		}
	}

	public void onTabFocusChange(boolean hasFocus) {
		// Only resets the field; the grid and detail panel are left as they are.
		selectedPosition = -1;
	}
}
