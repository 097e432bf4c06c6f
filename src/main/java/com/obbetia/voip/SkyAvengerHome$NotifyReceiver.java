/*
 * Receives the home screen's broadcasts and applies them to the SkyAvengerHome it was built with,
 * reaching straight into that activity's package-visible fields. A binder-list change refreshes
 * the grid adapter. When that list is empty, it clears the stored binder data and sends the user
 * back to binding, and a successful erase-all result does the same. A media update refreshes the
 * picture or video fragment only while its page is shown. The activity registers a new instance in
 * onResume and unregisters it in onPause, so broadcasts arrive only while home is resumed.
 */
package com.obbetia.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import com.obbetia.media.AppLog;
import com.obbetia.media.BinderManager;
import com.tencent.device.TXBinderInfo;

import java.util.ArrayList;

public class SkyAvengerHome$NotifyReceiver extends BroadcastReceiver {
    final SkyAvengerHome home;

    public SkyAvengerHome$NotifyReceiver(SkyAvengerHome paramSkyAvengerHome) {
	home = paramSkyAvengerHome;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
	String action = paramIntent.getAction();
	AppLog.debug(SkyAvengerHome.TAG, "Home receive broadcast action = " + action);
	if (paramIntent.getAction() == "BinderListChange") {
	    Bundle extras = paramIntent.getExtras();
	    Parcelable[] binderInfos = extras.getParcelableArray("binderlist");
	    ArrayList arrayList = new ArrayList();
	    // Each Parcelable is cast to TXBinderInfo, so the sender must put only binder infos in the
	    // binderlist array.
	    for (int i = 0; i < binderInfos.length; i++) {
		arrayList.add((TXBinderInfo) binderInfos[i]);
	    }
	    if (home.binderAdapter != null) {
		home.binderAdapter.freshBinderList(arrayList);
	    }
	    int size = arrayList.size();
	    // An empty list means no user is bound any more. Both the cached binders and their state
	    // are cleared before leaving for the binding screen, which also finishes home.
	    if (size <= 0) {
		BinderManager.getInstance(home).clearBinders();
		BinderManager.getInstance(home).clearBinderState();
		home.goToQrCodeActivity();
	    }
	} else if (paramIntent.getAction() == "OnEraseAllBinders") {
	    Bundle bundle3 = paramIntent.getExtras();
	    int num1 = bundle3.getInt("OperationResult");
	    // A result of 0 is success. Any other value is logged with its code and shown as a failure
	    // toast, and the binders are kept.
	    if (num1 != 0) {
		AppLog.error(SkyAvengerHome.TAG, "解除绑定失败，错误码：" + num1);
		Toast.makeText(home, "解除绑定失败!!!", Toast.LENGTH_LONG).show();
	    } else {
		Toast.makeText(home, "解除绑定成功!!!", Toast.LENGTH_LONG).show();
		BinderManager.getInstance(home).clearBinders();
		BinderManager.getInstance(home).clearBinderState();
		home.goToQrCodeActivity();
	    }
	} else if (paramIntent.getAction() == "com.obbetia.avenger.picture.ui.update.action") {
	    // Type 1 targets the picture page and type 2 the video page. A missing extra gives -1,
	    // which matches neither, so nothing happens.
	    int type = paramIntent.getIntExtra("type", -1);
	    if (type == 1) {
		// Refresh only when page 2 is the current one and the fragment has been attached.
		// Otherwise the update is dropped.
		if (home.viewPager.getCurrentItem() == 2) {
		    if (home.pictureMsgFragment != null) {
			home.pictureMsgFragment.refresh();
		    }
		}
	    } else if (type == 2) {
		if (home.viewPager.getCurrentItem() == 3) {
		    if (home.videoMsgFragment != null) {
			home.videoMsgFragment.refresh();
		    }
		}		
	    }
	}
    }
}
