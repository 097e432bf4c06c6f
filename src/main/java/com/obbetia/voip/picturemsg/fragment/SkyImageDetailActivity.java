/*
 * Shows the pictures listed by the shared ImageAdapter as full-screen, swipeable pages, one
 * SkyImageDetailFragment per index. onCreate sizes an ImageFetcher to the longest screen side,
 * builds a pager adapter whose page count is the list size at that moment, and opens the page
 * named by the EXTRA_IMAGE extra. Because that count is fixed when the adapter is made, a refresh
 * broadcast and a new launch intent both build a new adapter and swap it into the pager. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.obbetia.voip.picturemsg.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.obbetia.voip.R;
import com.obbetia.voip.bitmapfun.adapter.ImageAdapter;
import com.obbetia.voip.bitmapfun.util.ImageCache;
import com.obbetia.voip.bitmapfun.util.ImageFetcher;
import com.obbetia.voip.bitmapfun.util.ImageResizer;
import com.obbetia.voip.bitmapfun.util.ImageWorker;

/**
 * Simple FragmentActivity to hold the {@link SkyImageDetailFragment} pages and not much else.
 */
public class SkyImageDetailActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Int extra holding the page index to open; when it is absent, getIntExtra returns -1 and the
	 * pager keeps its default first page.
	 */
	public static final String EXTRA_IMAGE = "extra_image";

	/**
	 * Built in onCreate; child fragments can reach it through getImageWorker, and its adapter's
	 * getSize sets the page count.
	 */
	private ImageResizer imageWorker;
	private ViewPager pager;
	private NotifyReceiver receiver;
	
	/**
	 * Replaced by a new instance whenever the list is reloaded, since ImagePagerAdapter cannot
	 * change its count after construction.
	 */
	private ImagePagerAdapter adapter;
	
	/**
	 * Subdirectory name handed to ImageCache.findOrCreateCache.
	 */
	private static final String IMAGE_CACHE_DIR = "images";

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obbetia.avenger.refresh.picture.action");
		receiver = new NotifyReceiver();
		// onReceive checks pager and adapter for null, so a refresh that arrives before they are
		// set up does nothing.
		registerReceiver(receiver, filter);

		// Fetch screen height and width, to use as our max size when loading images as this
		// activity runs full screen
		final DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// For example, a 1080x1920 portrait screen gives longest = 1920, so an image decoded for
		// one orientation still fits after rotation.
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		

		// Use the longest screen side as the max image size
		final int longest = (height > width ? height : width);

		// Set up the image worker with its image list adapter and cache
		imageWorker = new ImageFetcher(this, longest);		
		// The same ImageAdapter singleton from which each fragment reads its file path by index.
		imageWorker.setAdapter(ImageAdapter.getInstance(this));
		imageWorker.setImageCache(ImageCache.findOrCreateCache(this, IMAGE_CACHE_DIR));
		imageWorker.setImageFadeIn(false);
		
		
		// Set up ViewPager and backing adapter
		adapter = new ImagePagerAdapter(getSupportFragmentManager(), imageWorker.getAdapter().getSize());
				

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		// Keeps three pages on each side of the current one alive, so up to seven fragments exist
		// at once; pages further away go through destroyItem.
		pager.setOffscreenPageLimit(3);
		
		// gap between the big image pages
		pager.setPageMargin((int) getResources().getDimension(R.dimen.image_detail_pager_margin));
		// Set up activity to go full screen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Set the current item based on the extra passed in to this activity
		final int extraCurrentItem = getIntent().getIntExtra(EXTRA_IMAGE, -1);
		Log.d("imagepager", "extraCurrentItem===>" + extraCurrentItem);
		// -1 is the "no extra" value, so only a real index moves the pager.
		if (extraCurrentItem != -1) {
			pager.setCurrentItem(extraCurrentItem);
		}		
	}

	public ImageWorker getImageWorker() {
		return imageWorker;
	}
	
	/**
	 * Called by the ViewPager child fragments to toggle the low-profile system UI.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Flips between low-profile and visible system UI; the fragment installs this listener
		// only when the activity implements OnClickListener and Utils.hasActionBar() is true.
		final int vis = pager.getSystemUiVisibility();
		if ((vis & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
			pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		} else {
			pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
	}
	
	/**
	 * State-saving pager adapter whose count is captured once, so changes to the image list need a
	 * new adapter.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private final int count;

		public ImagePagerAdapter(FragmentManager fm, int size) {
			super(fm);
			count = size;
		}

		@Override
		
		public int getCount() {
			return count;
		}

		@Override
		
		public Fragment getItem(int position) {
			Log.d("imagepager", "position===>" + position);
			// The fragment looks up its own path from ImageAdapter using this position in
			// onActivityCreated.
			return SkyImageDetailFragment.newInstance(position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object){
			SkyImageDetailFragment fragment = (SkyImageDetailFragment)object;
			// Cancels pending image work and clears the fragment's ImageView before the base class
			// removes and saves the fragment; after this the fragment's imageView is null.
			fragment.cancelWork();
			container.removeView(container);
			
			super.destroyItem(container, position, object);
		};
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// finish() is followed by the default handling, which also ends the activity on back.
			finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Matches the registerReceiver call in onCreate.
		if(receiver != null){
			unregisterReceiver(receiver);
		}
	}
	
	/**
	 * Inner, non-static class so it can replace the activity's adapter and reset its pager.
	 */
	public class NotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.obbetia.avenger.refresh.picture.action".equals(intent.getAction())) {
            	if(pager != null && adapter != null){
            		// Re-reads the ImageAdapter singleton, sizes a new pager adapter to the
            		// current list, swaps it in and returns to the first page.
            		imageWorker.setAdapter(ImageAdapter.getInstance(SkyImageDetailActivity.this));
            		adapter = new ImagePagerAdapter(getSupportFragmentManager(), imageWorker.getAdapter().getSize());
            		adapter.notifyDataSetChanged();
            		pager.setAdapter(adapter);
            		pager.setCurrentItem(0);
            	}
            }
        }
    }

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d("imagepager", "===>onNewIntent");
		super.onNewIntent(intent);
		final int extraCurrentItem = intent.getIntExtra(EXTRA_IMAGE, -1);
		Log.d("imagepager", "extraCurrentItem 44===>" + extraCurrentItem);
		if (extraCurrentItem != -1) {
			// Runs only when the new intent carries an index; getIntent() still returns the
			// launching intent because setIntent is not called here.
			adapter = new ImagePagerAdapter(getSupportFragmentManager(), imageWorker.getAdapter().getSize());
			Log.d("imagepager", "image size===>" + imageWorker.getAdapter().getSize());
			adapter.notifyDataSetChanged();
			pager.setAdapter(adapter);
			pager.setCurrentItem(extraCurrentItem);
		}	
	}
}
