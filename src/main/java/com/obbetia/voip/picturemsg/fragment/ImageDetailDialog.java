/*
 * Shows a list of files full screen in a ViewPager, with one ImageView per page loaded by the
 * image loader, and lets the remote control page through them. Videos are shown by a thumbnail
 * looked up in the database and are handed to the device service to play on OK. The file list is
 * copied at construction and never changes, so the page count and the key handling always agree.
 */
package com.obbetia.voip.picturemsg.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obbetia.utils.DBUtil;
import com.obbetia.voip.R;
import com.tencent.device.ITXDeviceService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen viewer of the album's or the messages' pictures, opened at one of them: LEFT and
 * RIGHT page through the list, BACK closes. A video in the list shows its thumbnail, and OK plays
 * it in the system player through the device service.
 */
public class ImageDetailDialog extends Dialog {

	private final List<File> files;
	private final int startIndex;
	private final ITXDeviceService deviceService;
	private ViewPager pager;

	/**
	 * No memory or disc caching, and RGB_565 at two bytes per pixel, keep large full-screen
	 * pictures from filling memory. default_picture stands in for a missing or undecodable file.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.default_picture)
			.showImageForEmptyUri(R.drawable.default_picture)
			.cacheInMemory(false)
			.cacheOnDisc(false)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.build();

	public ImageDetailDialog(Context context, int startIndex, List<File> files, ITXDeviceService deviceService) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// A null list gives an empty viewer. Because the list is copied, later changes to the
		// caller's list do not reach the adapter.
		this.files = files == null ? new ArrayList<File>() : new ArrayList<File>(files);
		this.startIndex = startIndex;
		this.deviceService = deviceService;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_slideshow);
		pager = (ViewPager) findViewById(R.id.viewPager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return files.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Each page gets a fresh ImageView that fills the pager. The same view is the key
				// object the pager hands back, which isViewFromObject relies on.
				container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				ImageLoader.getInstance().displayImage("file://" + Uri.parse(picturePath(files.get(position))), image,
						options);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Cancelling first stops a late load from writing into a page that has already
				// left the pager.
				ImageLoader.getInstance().cancelDisplayTask((ImageView) object);
				container.removeView((View) object);
			}
		});
		// An out-of-range index leaves the pager on its first page; false skips the scroll
		// animation.
		if (startIndex >= 0 && startIndex < files.size()) {
			pager.setCurrentItem(startIndex, false);
		}
	}

	private static boolean isVideo(String path) {
		// Matching is by case-sensitive suffix, so clip.mp4 and clip.MOV count as videos but
		// clip.MP4 and clip.mov do not.
		return path.endsWith(".mp4") || path.endsWith(".3gp") || path.endsWith(".MOV") || path.endsWith(".avi");
	}

	/** The file itself, or for a video its stored thumbnail when there is one. */
	private String picturePath(File file) {
		String path = file.getAbsolutePath();
		if (isVideo(path)) {
			String thumbnail = DBUtil.getInstance(getContext()).getThumbnailByFilepath(path);
			// Without a stored, existing thumbnail, the video's own path goes to the loader, which
			// shows default_picture if it cannot decode it.
			if (thumbnail != null && new File(thumbnail).exists()) {
				return thumbnail;
			}
		}
		return path;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no pager yet or no files, every key, including these, goes to the dialog's default
		// handling.
		if (pager != null && files.size() > 0) {
			int current = pager.getCurrentItem();
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (current > 0) {
					pager.setCurrentItem(current - 1, true);
				}
				// LEFT and RIGHT are consumed even at the first or last page, so the key goes no
				// further.
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (current < files.size() - 1) {
					pager.setCurrentItem(current + 1, true);
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				// OK on a picture is consumed and does nothing. On a video it plays the full file,
				// not the thumbnail.
				String path = files.get(current).getAbsolutePath();
				if (isVideo(path) && deviceService != null) {
					try {
						deviceService.startElraroPlayer(path);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				return true;
			default:
				break;
			}
		}
		// Other keys, BACK among them, take the dialog's default path, which closes the dialog on
		// BACK.
		return super.onKeyDown(keyCode, event);
	}
}
