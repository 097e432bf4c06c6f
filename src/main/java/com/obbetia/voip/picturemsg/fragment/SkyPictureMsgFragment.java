/*
 * Shows the picture message store as a thumbnail grid backed by the shared ImageCache singleton,
 * with a placeholder view shown instead whenever the cache holds no items. a(Bundle) builds the
 * ImageResizer worker and attaches the cache. a(LayoutInflater, ...) then inflates the grid and
 * placeholder, and each later refresh path notifies the adapter before calling updateEmptyView. A
 * tap opens either a video player or an image detail screen, and a long press asks for deletion
 * through a dialog whose confirm listener receives the item's path.
 */
package com.obbetia.voip.picturemsg.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.voip.R;
import com.obbetia.voip.bitmapfun.cache.ImageCache;
import com.obbetia.voip.bitmapfun.util.CacheParams;
import com.obbetia.voip.bitmapfun.util.ImageResizer;
import com.obbetia.voip.bitmapfun.util.ImageWorker;
import com.obbetia.voip.bitmapfun.util.MemoryUtils;
import com.obbetia.voip.videoplayer.SkyVideoView;
import com.obbetia.voip.views.BaseFragment;
import com.tencent.device.TXBinderInfo;

public class SkyPictureMsgFragment extends BaseFragment implements OnItemClickListener,
		OnItemLongClickListener {

	public static final String QR_CODE_FILE_NAME = "bindQrCode.png";
	private static final String TAG = "ImageGridFragment";
	private static final String THUMBS_DIR = "thumbs";
	PictureGridAdapter adapter;
	ImageWorker imageWorker;
	GridView gridView;
	boolean[] selected;

	int thumbnailSize;
	int thumbnailSpacing;
	private RelativeLayout emptyView;
	private TextView emptyText;
	private boolean layoutReady = false;

	/**
	 * The grid is shown only when the cache count is above zero; a count of zero hides the grid
	 * and shows the placeholder. This dereferences imageWorker, so a(Bundle) must have run before
	 * the view is built.
	 */
	final void updateEmptyView() {
		if ((imageWorker.getImageCache()).getCount() > 0) {
			gridView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			gridView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a fresh dialog on each call; the cancel and confirm listeners get this fragment and
	 * the dialog, so they can dismiss it and act on the path.
	 */
	private void showDeleteDialog(final String path) {
		final Dialog dialog = new Dialog(context, R.style.unbind_custom_dialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.unbind_custom_dialog, null);

		TextView title = (TextView) view.findViewById(R.id.title);
		TextView msg = (TextView) view.findViewById(R.id.msg);
		msg.setText(context.getResources().getString(R.string.delete_picture_msg));

		Button cancelBtn = (Button) view.findViewById(R.id.cancelbtn);
		cancelBtn.setOnClickListener(new PictureDeleteCancelListener(this, dialog));

		Button confirmBtn = (Button) view.findViewById(R.id.okbtn);
		confirmBtn.setText(context.getResources().getString(R.string.btn_delete_text));
		confirmBtn.setOnClickListener(new PictureDeleteConfirmListener(this, path, dialog));

		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		Display d = q().getWindowManager().getDefaultDisplay(); // 获取屏幕宽高用

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog is 40% of the display width, so a 1280 px wide screen gives a 512 px dialog,
		// cut down to an int.
		lp.width = (int) (d.getWidth() * 0.4); // 宽度
		lp.alpha = 0.95f; // 透明度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Clears the worker's pause, reloads the shared cache, and notifies the adapter before
	 * updating the placeholder, so the grid and the empty check both see the reloaded contents.
	 */
	@Override
	public void I() {
		super.I();
		this.imageWorker.setPauseWork(false);
		((ImageCache) this.imageWorker.getImageCache()).reload(context);
		adapter.notifyDataSetChanged();
		updateEmptyView();

	}

	/**
	 * Pausing the worker here is undone by the setPauseWork(false) call in I().
	 */
	@Override
	public void J() {
		super.J();
		this.imageWorker.setPauseWork(true);
	}

	/**
	 * Subtracted from the tapped grid position before the cache lookup in onItemClick; it starts
	 * at zero, so position maps straight to the cache index.
	 */
	int offset = 0;

	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_grid_fragment, container, false);

		gridView = (GridView) v.findViewById(R.id.gridView);
		adapter = new PictureGridAdapter(this, q());

		emptyView = (RelativeLayout) v.findViewById(R.id.empty);
		emptyText = (TextView) v.findViewById(R.id.empty_text);
		emptyText.setText(R.string.picture_empty_content);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);

		adapter.notifyDataSetChanged();
		updateEmptyView();

		// The listener runs on each global layout pass of the grid's view tree, not only the
		// first.
		final ViewTreeObserver observer = gridView.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new PictureLayoutListener(this));

		return v;
	}

	/**
	 * The null check makes this a no-op when the view has not been built yet.
	 */
	public void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			updateEmptyView();
		}
	}

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		f(true);
		thumbnailSize = r()
				.getDimensionPixelSize(R.dimen.image_thumbnail_size);
		// Get thumbnail spacing from resources
		thumbnailSpacing = r()
				.getDimensionPixelSize(R.dimen.image_thumbnail_spacing);

		CacheParams cacheParams = new CacheParams(THUMBS_DIR);
		// 创建ImageWorker对象，传入图片缩略图的大小
		imageWorker = new ImageResizer(q(), thumbnailSize);
		imageWorker.setLoadingImage(R.drawable.empty_photo);
		cacheParams.memCacheSize = 1024 * 1024 * MemoryUtils.getMemoryClass(q()) / 8;
		// The worker uses the app-wide ImageCache instance, the same one onItemClick and
		// onItemLongClick query directly.
		imageWorker.setImageCache(ImageCache.getInstance(context));
	}

	/**
	 * Only a change to visible triggers a rebind; hiding the fragment leaves the grid as it is.
	 */
	@Override
	public void onVisibilityChanged(boolean visible) {
		if (visible && adapter != null) {
			adapter.notifyDataSetChanged();
			updateEmptyView();
		}
	}

	@Override
	public void onBinderInfoUpdated(TXBinderInfo[] infos) {

	}

	public void requestGridFocus(int position) {
		gridView.requestFocus();
	}

	/**
	 * A path ending in ".mp4" goes to SkyVideoView with the path as an extra. Any other item goes
	 * to SkyImageDetailActivity with the row id, cut down to an int, as "extra_image".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Log.d(TAG, "===>onItemClick");
		String path = ImageCache.getInstance(q()).getItem(position - offset)
				.toString();
		if (path != null && path.endsWith(".mp4")) {
			Intent intent = new Intent(q(), SkyVideoView.class);
			intent.putExtra("path", path);
			a(intent);
		} else {
			Intent intent = new Intent(q(), SkyImageDetailActivity.class);
			intent.putExtra("extra_image", (int) id);
			a(intent);
		}
	}

	/**
	 * The cache index comes from the row id, not the position. Returning true consumes the long
	 * press, so the click handler does not also fire.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
			long id) {

		Long obj = new Long(id);
		int index = obj.intValue();

		String path = ImageCache.getInstance(q()).getItem(index)
				.toString();
		showDeleteDialog(path);
		return true;
	}

}
