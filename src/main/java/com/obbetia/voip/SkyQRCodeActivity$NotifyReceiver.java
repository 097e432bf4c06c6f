/*
 * Listens for binder-list changes while the QR code screen is open. Once the bound service reports
 * at least one binder, the list from the broadcast is stored in BinderManager, and this screen is
 * replaced by the TV home activity.
 */
package com.obbetia.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.obbetia.media.BinderManager;
import com.obbetia.voip.tv.SkyTVAvengerHome;
import com.tencent.device.TXBinderInfo;

import java.util.ArrayList;

public class SkyQRCodeActivity$NotifyReceiver extends BroadcastReceiver {
    final SkyQRCodeActivity activity;

    public SkyQRCodeActivity$NotifyReceiver(SkyQRCodeActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
	if (intent.getAction() == "BinderListChange") {
	    // The check asks the device service rather than the broadcast. Before the service is set,
	    // hasBinders is false and the broadcast is ignored.
	    if (activity.hasBinders()) {
		Bundle bb = intent.getExtras();
		Parcelable[] extras = bb.getParcelableArray("binderlist");
		ArrayList list = new ArrayList();
		for (int i = 0; i < extras.length; i++) {
		    list.add((TXBinderInfo) extras[i]);
		}
		BinderManager.getInstance(activity).setBinderList(list);
		Intent i2 = new Intent();
		i2.setClass(activity, SkyTVAvengerHome.class);
		activity.startActivity(i2);
		activity.overridePendingTransition(android.R.anim.slide_in_left,
		    android.R.anim.slide_out_right);
		activity.finish();
	    }
	}
    }
}
