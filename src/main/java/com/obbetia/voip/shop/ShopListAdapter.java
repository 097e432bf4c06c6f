/*
 * Backs a GridView of product tiles, where null entries in the list render as empty, unfocusable
 * slots showing a hint. Products are merged in through freshProductList. Each bound row gets a
 * focus listener that reports the focused product to the registered SelectedItemChangeListener,
 * records its position and repaints the visible rows: the focused one opaque white with dark
 * separators, the rest translucent with light ones. setGridView must be called before any row can
 * take focus, because the listener walks the grid's visible children.
 */
package com.obbetia.voip.shop;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obbetia.voip.R;

import java.util.ArrayList;
import java.util.List;

public class ShopListAdapter extends BaseAdapter {
	private static final String TAG ="ShopListAdapter";
	/**
	 * Never reassigned; null entries are placeholders counted by getCount but not by
	 * getRealProductCount.
	 */
	private List<ProductInfo> products = new ArrayList<ProductInfo>();
	private Context context;
	
	private GridView gridView;
	/**
	 * Adapter position of the last row to gain focus; starts at 0 and is not reset when the list
	 * changes.
	 */
	private int selectedPosition = 0;

	public ShopListAdapter(Context cxt) {
		context = cxt;
		selectedPosition = 0;
	}

	public interface SelectedItemChangeListener {
		void onItemSelectedChange(ProductInfo product);
	}

	private SelectedItemChangeListener selectedListener;

	public void setSelectedItemChangeListener(
			SelectedItemChangeListener listener) {
		selectedListener = listener;
	}

	/**
	 * Entries equal to one in productList are removed first, so a product sent again moves to the
	 * end instead of appearing twice, while entries absent from productList stay. For example, [A,
	 * B] refreshed with [B, C] becomes [A, B, C].
	 */
	public void freshProductList(List<ProductInfo> productList) {
		if (products != null && products.size() > 0) {

			products.removeAll(productList);
		}
		products.addAll(productList);
		notifyDataSetChanged();
	}
	
	public int getCurrentSelectItemPosition (){
		return selectedPosition;
	}

	/**
	 * Counts only non-null entries, so three products padded with two empty slots report 3 here
	 * while getCount reports 5.
	 */
	public int getRealProductCount() {
		int count = 0;
		if (products != null) {
			for (ProductInfo product : products) {
				if (product != null) {
					count++;
				}
			}
		}

		return count;
	}
	
	/**
	 * Cleared the first time position 0 is bound, so only that first binding paints the default
	 * highlight; later rebindings of row 0 rely on focus changes.
	 */
	private boolean firstHighlight = true;
	
	public void setGridView(GridView shopGridView) {
		gridView = shopGridView;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		// Recycled rows keep whatever colors were painted on them before; only the first-highlight
		// branch and focus changes repaint them.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.shop_grid_item,
					null);
		}

		final ProductInfo product = products.get(position);
		final RelativeLayout content = (RelativeLayout) v.findViewById(R.id.content);

		final ImageView productPic = (ImageView) v.findViewById(R.id.item_image);
		final ImageView splitbg_left=(ImageView) v.findViewById(R.id.left);
		final ImageView splitbg_middle=(ImageView) v.findViewById(R.id.middle);
		final ImageView splitbg_right=(ImageView) v.findViewById(R.id.right);
		
		final TextView txgoingprice = (TextView) v.findViewById(R.id.price);
		final ImageView imageBg = (ImageView) v.findViewById(R.id.shopbg);
		final TextView txNoProductHint = (TextView) v.findViewById(R.id.no_product);

		// An empty slot is made unfocusable, so focus navigation skips it and no null product is
		// reported through it.
		if (null == product) {
			imageBg.setFocusable(false);
			txNoProductHint.setVisibility(View.VISIBLE);
		} else {
			imageBg.setFocusable(true);
			txNoProductHint.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(
					product.getProductPictureUrl(), productPic);
			txgoingprice.setText("￥"+String.valueOf(product.getGoingPrice()));
		}

		if ((firstHighlight) && (position == 0)) {
			firstHighlight = false;
				content.setBackgroundColor(Color.argb(255, 255, 255, 255)); 
				splitbg_left.setImageResource(R.drawable.dark_left);
				splitbg_middle.setBackgroundResource(R.drawable.shop_split_repeat_dark);
				splitbg_right.setImageResource(R.drawable.dark_right);
			}

		// Set on every bind, replacing the listener from the row's previous position, so a
		// recycled row reports the product it currently shows.
		imageBg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if (hasFocus) {  // 焦点落在内容区，则通知属性区显示相关属性
					
					if (null != selectedListener) {
						selectedListener.onItemSelectedChange(product);
					}
					
					// Recorded before repainting; the loop then dims every other visible child
					// with alpha 76 of 255, roughly 30 percent white.
					selectedPosition = position;
					content.setBackgroundColor(Color.argb(255, 255, 255, 255)); 
					splitbg_left.setImageResource(R.drawable.dark_left);
					splitbg_middle.setBackgroundResource(R.drawable.shop_split_repeat_dark);
					splitbg_right.setImageResource(R.drawable.dark_right);
					
					// 其余内容区变成非焦点效果图
					for (int i = 0;i<gridView.getChildCount();++i) {
						if (position != gridView.getFirstVisiblePosition() + i) {
							// getChildAt takes an index among the visible children, so the
							// adapter position is offset by the first visible position.
							// setGridView must be called before focus arrives, or this
							// fails on a null gridView.
							View tempView = gridView.getChildAt(i);
							if (null != tempView) {
								(tempView.findViewById(R.id.content)).setBackgroundColor(Color.argb(76, 255, 255, 255)); 
								((ImageView) tempView.findViewById(R.id.left)).setImageResource(R.drawable.light_left);
								((ImageView) tempView.findViewById(R.id.middle)).setBackgroundResource(R.drawable.shop_split_repeat_light);
								((ImageView) tempView.findViewById(R.id.right)).setImageResource(R.drawable.light_right);
							}
						}
					} 
				} else { // 如果焦点不在内容区，则内容区变成非焦点效果
					// A row already scrolled out of view gives an out-of-range index, for which
					// getChildAt returns null, so nothing is repainted.
					View tempView = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
					if (null != tempView) {
						(tempView.findViewById(R.id.content)).setBackgroundColor(Color.argb(76, 255, 255, 255)); 
						((ImageView) tempView.findViewById(R.id.left)).setImageResource(R.drawable.light_left);
						((ImageView) tempView.findViewById(R.id.middle)).setBackgroundResource(R.drawable.shop_split_repeat_light);
						((ImageView) tempView.findViewById(R.id.right)).setImageResource(R.drawable.light_right);
					}
					
				}
			}
		});
		
		return v;
	}
}
