/*
 * Shows saved video messages as a thumbnail grid whose data comes from the VideoCache singleton,
 * which a(Bundle) attaches to the ImageResizer worker. The view setup and refresh paths notify the
 * adapter and then toggle between the grid and an empty placeholder based on the cache count. A
 * tap hands the video file to a generic viewer intent, and a long press looks the file up in
 * VideoCache's file list and asks for deletion through a dialog. Several methods cast the worker's
 * cache to VideoCache, which holds only because a(Bundle) set it that way.
 */
package com.obbetia.voip.videomsg.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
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
import com.obbetia.voip.bitmapfun.util.CacheParams;
import com.obbetia.voip.bitmapfun.util.ImageResizer;
import com.obbetia.voip.bitmapfun.util.ImageWorker;
import com.obbetia.voip.views.BaseFragment;
import com.tencent.device.TXBinderInfo;

import java.io.File;

public class SkyVideoMsgFragment extends BaseFragment implements OnItemClickListener,
		OnItemLongClickListener {

	public static final String QR_CODE_FILE_NAME = "bindQrCode.png";
	private static final String TAG = "ImageGridFragment";
	private static final String THUMBS_DIR = "thumbs";
	VideoGridAdapter adapter;
	ImageWorker imageWorker;
	GridView gridView;
	boolean[] selected;

	int thumbnailSize;
	int thumbnailSpacing;
	private RelativeLayout emptyView;
	private TextView emptyText;
	private boolean layoutReady = false;

	/**
	 * The confirm listener receives the absolute file path chosen in onItemLongClick, and the
	 * message text is the video delete string.
	 */
	private void showDeleteDialog(final String path) {
		final Dialog dialog = new Dialog(context, R.style.unbind_custom_dialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.unbind_custom_dialog, null);

		TextView title = (TextView) view.findViewById(R.id.title);
		TextView msg = (TextView) view.findViewById(R.id.msg);
		msg.setText(context.getResources().getString(R.string.delete_video));

		Button cancelBtn = (Button) view.findViewById(R.id.cancelbtn);
		cancelBtn.setOnClickListener(new VideoDeleteCancelListener(this, dialog));

		Button confirmBtn = (Button) view.findViewById(R.id.okbtn);
		confirmBtn.setText(context.getResources().getString(R.string.btn_delete_text));
		confirmBtn.setOnClickListener(new VideoDeleteConfirmListener(this, path, dialog));

		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		Display d = q().getWindowManager().getDefaultDisplay(); // 获取屏幕宽高用

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width is 40% of the display: a 1080 px screen yields a 432 px dialog.
		lp.width = (int) (d.getWidth() * 0.4); // 宽度
		lp.alpha = 0.95f; // 透明度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Unpauses thumbnail loading and reloads the video cache before the adapter and placeholder
	 * are refreshed.
	 */
	@Override
	public void I() {
		super.I();
		this.imageWorker.setPauseWork(false);
		
		 ((VideoCache)this.imageWorker.getImageCache()).reload(context);
		adapter.notifyDataSetChanged();
		updateEmptyView();
	}

	@Override
	public void J() {
		super.J();
		this.imageWorker.setPauseWork(true);
	}

	int offset = 0;

	/**
	 * updateEmptyView runs here and reads imageWorker, so this depends on a(Bundle) having set the
	 * worker already.
	 */
	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_grid_fragment, container, false);

		gridView = (GridView) v.findViewById(R.id.gridView);
		adapter = new VideoGridAdapter(this, q());

		emptyView = (RelativeLayout) v.findViewById(R.id.empty);
		emptyText = (TextView) v.findViewById(R.id.empty_text);
		emptyText.setText(R.string.video_empty_content);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);

		adapter.notifyDataSetChanged();

		updateEmptyView();

		final ViewTreeObserver observer = gridView.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new VideoLayoutListener(this));

		return v;
	}

	public void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			updateEmptyView();
		}
	}

	/**
	 * A count of zero or less shows the placeholder; any positive count shows the grid.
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
		// This cache is what the VideoCache casts in I() and onItemClick rely on.
		imageWorker.setImageCache(VideoCache.getInstance(context));
	}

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

	/**
	 * Builds a file URI for the cached path and sends an ACTION_VIEW intent typed "video/mp4", so
	 * any app that accepts that type can handle it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Log.d(TAG, "===>onItemClick");
		// The row id, cut down to an int, is the index into the cache; the grid position is not
		// used.
		int index = (int) id;
		String videoPath = ((VideoCache) this.imageWorker.getImageCache()).getItem(
				index).toString();

		Uri uri = Uri.fromFile(new File(videoPath));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "video/mp4");
		a(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
			long id) {
		Long obj = new Long(id);
		int index = obj.intValue();
		// Reads the file through getFiles(context), not getItem, and casts the element to File
		// before taking its absolute path.
		File path = (File) VideoCache.getInstance(q()).getFiles(context).get(index);
		showDeleteDialog(path.getAbsolutePath());
		return true;
	}
}
