/*
 * Sample activity that starts an update check as soon as it is created and logs each callback. It
 * implements both SkyAppUpdate callback interfaces, passing version info on to downloadApk and a
 * finished download on to startInstall.
 */
package com.obbetia.srtnj.skyupdatesdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.obbetia.srtnj.update.data.SkyVersionInfo;
import com.obbetia.voip.R;

import java.io.File;

public class MainActivity extends Activity implements SkyAppUpdate.OnDownloadCallback, SkyAppUpdate.OnUpdateInfoCallback {

	private static final String TAG = "MainActivity";
	private SkyAppUpdate mSkyAppUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// With autoupdate true, SkyAppUpdate downloads and installs on its own. From checkUpdate
		// it calls none of these callback methods, and it only logs errors.
		mSkyAppUpdate = new SkyAppUpdate(this, true);
		mSkyAppUpdate.setOnUpdateInfoCallback(this);
		mSkyAppUpdate.checkUpdate();
	}	

	@Override
	public void OnUpdate(SkyVersionInfo info) {
		Log.e(TAG, "OnUpdate" + info.toString());
		mSkyAppUpdate.downloadApk(info);
	}

	@Override
	public void OnUpdateInfoError(int reason, String msg) {
		Log.e(TAG, "OnUpdateInfoError" + msg.toString());
	}

	@Override
	public void OnDownloadStart() {
		Log.e(TAG, "OnDownloadStart");
	}

	@Override
	public void OnDownloadUpdate(int progress) {
		Log.e(TAG, "OnDownloadUpdate" + progress);
	}

	@Override
	public void OnDownloadEnd(SkyVersionInfo info, int result, File file) {
		Log.e(TAG, "OnDownloadEnd" + result);
		mSkyAppUpdate.startInstall(this, info, file);
	}

}
