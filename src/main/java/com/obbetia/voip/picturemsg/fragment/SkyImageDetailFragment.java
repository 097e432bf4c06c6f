package com.obbetia.voip.picturemsg.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obbetia.voip.R;
import com.obbetia.voip.bitmapfun.adapter.ImageAdapter;
import com.obbetia.voip.bitmapfun.util.ImageWorker;
import com.obbetia.voip.bitmapfun.util.Utils;

/**
 * This fragment will populate the children of the ViewPager from
 * {@link SkyImageDetailActivity}.
 */
public class SkyImageDetailFragment extends Fragment {
	
	private ImageView imageView;
	private ImageWorker imageWorker;
	
	private static String TAG = "ImageDetailFragment";
	/**
	 * Argument key holding the image index, not a resource id.
	 */
	private static final String RES_ID_KEY = "resId";
	private int imageIndex;
	
	/**
	 * Factory method to generate a new instance of the fragment given an image number.
	 * 
	 * @param imageNum
	 *                The index of the image to show in this fragment
	 * @return A new instance of SkyImageDetailFragment with imageNum extras
	 */
	public static SkyImageDetailFragment newInstance(int imageNum) {
		Log.d(TAG, "newInstance===>" + imageNum);
		final SkyImageDetailFragment f = new SkyImageDetailFragment();

		final Bundle args = new Bundle();
		args.putInt(RES_ID_KEY, imageNum);
		f.setArguments(args);

		return f;
	}

	/**
	 * Empty constructor, required as per Fragment docs
	 */
	public SkyImageDetailFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "===>onCreate");
		super.onCreate(savedInstanceState);
		// Missing arguments give -1, which is then passed to getItem when the image loads.
		imageIndex = getArguments() != null ? getArguments().getInt(RES_ID_KEY) : -1;
	}

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "===>onCreateView");
		// Inflate and locate the main ImageView
		final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		imageView = (ImageView) v.findViewById(R.id.imageView);
		return v;
	}

	@Override
	
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d(TAG, "===>onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		
		
		// Load this page's image from its local file into the ImageView
		
		if (SkyImageDetailActivity.class.isInstance(getActivity())) {
			// Index into the shared image list; the path is read when the activity is created, so
			// it follows the list as it stands at that moment.
			String path = ImageAdapter.getInstance(getActivity()).getItem(imageIndex).toString();
			// Neither memory nor disk caching is used and RGB_565 halves the pixel memory, which
			// keeps several full-screen pages affordable.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false)
			.cacheOnDisc(false)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.build();
			ImageLoader.getInstance().displayImage("file://" + Uri.parse(path).toString(), imageView, options);
		}
		
		

		// Pass clicks on the ImageView to the parent activity to handle
		if (View.OnClickListener.class.isInstance(getActivity()) && Utils.hasActionBar()) {
			imageView.setOnClickListener((View.OnClickListener) getActivity());
		}
	}

	
	/**
	 * Cancels the current work on the image view.
	 */
	public void cancelWork() {
		ImageWorker.cancelWork(imageView);
		imageView.setImageDrawable(null);
		imageView = null;
	}
}
