/*
 * Turns media-store change notifications into an app broadcast: each onChange sends an intent with
 * a fixed action, tagged type 1 for external images and 2 for external videos.
 */
package com.obbetia.voip.mediafile;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

public class MediaChangeObserver extends ContentObserver {
	
	private static final String TAG = "SkyContentObserver";
	
	private Context context;
	
	public MediaChangeObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
	}

	@Override
	public void onChange(boolean selfChange, Uri uri) {
		super.onChange(selfChange, uri);
		
		Intent action = new Intent("com.obbetia.avenger.receive.file.action");
		
		if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
			Log.e(TAG,"image update");
			
			action.putExtra("type", 1);
		} else if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
			Log.e(TAG,"video update");
			
			action.putExtra("type", 2);
		}
		
		// Sent for every change, so a URI matching neither collection still broadcasts, just
		// without a type extra.
		context.sendBroadcast(action);
	}
}
