/*
 * Owns a copy of the current page of TXBinderInfo entries and binds each entry to a binderlayout
 * tile. The name is the remark nickname, or else the nickname. The head picture is loaded from
 * head_url, or a default chosen by binder type is shown. Without a ClickListener the view is
 * returned before any handler is attached. With one, the headbg tile handles its clicks by binder
 * type and records the focused position, which getCurrentSelectItemPosition reports.
 */
package com.obbetia.voip.binder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obbetia.voip.R;
import com.obbetia.voip.SkyAvengerApplication;
import com.tencent.device.TXBinderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page of binders as tiles (head picture and name). The last tile of the last page may
 * be the "add friend" placeholder. With listeners, each tile handles its own click and focus:
 * the add tile opens the add-friend screen, any other tile starts a video call with that binder.
 */
public class BinderListAdapter extends BaseAdapter {

	public interface ClickListener {
		public void startVideoChatActivity(long peerId);

		public void startVideoChatActivity(long peerId, int dinType);

		public void addFriend();
	}

	public interface FocusListener {
		/**
		 * binder_type lets the listener tell the add placeholder from real binders.
		 */
		public void onItemFocusChange(int position, int binder_type, boolean hasFocus);
	}

	private Context context;
	private ClickListener clickListener;
	private FocusListener focusListener;
	/**
	 * A private copy, so later changes to the caller's page list do not reach the adapter until
	 * freshBinderList is called again.
	 */
	private List<TXBinderInfo> binders = new ArrayList<TXBinderInfo>();
	/** The last tile that gained focus, as in MediaListAdapter. */
	private int selectedPosition = 0;

	/** A plain list of binders: clicks are left to the list's own item click listener. */
	public BinderListAdapter(Context context) {
		// No listeners, so getView returns before setting any handlers.
		this(context, null, null, null);
	}

	public BinderListAdapter(Context context, SkyAvengerApplication app, ClickListener clickListener,
			FocusListener focusListener) {
		this.context = context;
		this.clickListener = clickListener;
		this.focusListener = focusListener;
	}

	/** Copies the page into the adapter's own list. */
	public void freshBinderList(List<TXBinderInfo> page) {
		// A null page clears the list and shows an empty page.
		binders.clear();
		if (page != null) {
			binders.addAll(page);
		}
		// Makes the list ask again for every visible view.
		notifyDataSetChanged();
	}

	public int getCurrentSelectItemPosition() {
		return selectedPosition;
	}

	@Override
	public int getCount() {
		return binders.size();
	}

	@Override
	public Object getItem(int position) {
		return binders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change when the page changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflated without a parent. Otherwise a recycled view is reused, which is why every
			// field below is reset on each call.
			view = LayoutInflater.from(context).inflate(R.layout.binderlayout, null);
		}
		final TXBinderInfo binder = binders.get(position);
		TextView nameView = (TextView) view.findViewById(R.id.binder_name);
		ImageView headView = (ImageView) view.findViewById(R.id.headpic);
		View tile = view.findViewById(R.id.headbg);

		if (binder.binder_type == TXBinderInfo.BINDER_TYPE_ADD_FRIEND) {
			nameView.setText("");
			// Cancels any head load still running for this view's earlier binder, so a late image
			// does not cover the placeholder.
			ImageLoader.getInstance().cancelDisplayTask(headView);
			headView.setImageResource(R.drawable.default_add_friend);
		} else {
			String name = binder.remark_nick_name;
			// The remark name wins; a null or empty remark falls back to the nickname.
			if (TextUtils.isEmpty(name)) {
				name = binder.getNickName();
			}
			nameView.setText(name);
			// Friend-type binders get a different default head from other binders. It is shown
			// while loading, on failure, and when there is no url.
			int defaultHead = binder.binder_type == TXBinderInfo.BINDER_TYPE_FRIEND
					? R.drawable.device_friend_default : R.drawable.binder_default_head;
			if (TextUtils.isEmpty(binder.head_url)) {
				ImageLoader.getInstance().cancelDisplayTask(headView);
				headView.setImageResource(defaultHead);
			} else {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(defaultHead).showImageOnFail(defaultHead)
						.cacheInMemory(true).cacheOnDisc(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				ImageLoader.getInstance().displayImage(binder.head_url, headView, options);
			}
		}

		// Listeners are fixed at construction, so either every tile gets handlers or none does.
		if (clickListener == null) {
			return view;
		}
		// Set on every bind, so the handler refers to this position's binder and not to the one
		// the recycled view showed before.
		tile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (binder.binder_type == TXBinderInfo.BINDER_TYPE_ADD_FRIEND) {
					clickListener.addFriend();
				} else {
					// tinyid identifies the peer to call, and the binder type goes along with it.
					clickListener.startVideoChatActivity(binder.tinyid, binder.binder_type);
				}
			}
		});
		tile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Losing focus leaves selectedPosition as it is, so it keeps the last tile
					// that had focus.
					selectedPosition = position;
				}
				if (focusListener != null) {
					focusListener.onItemFocusChange(position, binder.binder_type, hasFocus);
				}
			}
		});
		return view;
	}
}
