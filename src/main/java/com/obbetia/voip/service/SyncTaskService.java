/*
 * Runs two independent downloads on a worker thread for each start: first the ad plan, whose image
 * file is saved before the plan is written to the database, then the product list. A failure in
 * one is logged and does not stop the other. The service stops itself when both are done.
 */
package com.obbetia.voip.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.obbetia.ad.AdPlan;
import com.obbetia.utils.CryptoUtils;
import com.obbetia.utils.DBUtil;
import com.obbetia.voip.shop.ProductInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Started by the launcher: fetches the start-screen ad plan and the shop's products from the server
 * and stores them in the database. The ad image goes to the files folder under the name of its
 * url, where the launcher looks for it; a plan is stored only once its image is there.
 */
public class SyncTaskService extends Service {
	private static final String TAG = "SyncTaskService";

	public static final String AD_PLAN_URL = "http://ad.vendor.example/avenger/adplan";
	public static final String PRODUCTS_URL = "http://ad.vendor.example/avenger/products";

	private final OkHttpClient client = new OkHttpClient();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				syncAdPlan();
				syncProducts();
				// stopSelf(startId) stops the service only if no later start has arrived, so an
				// overlapping start keeps it alive for its own thread.
				stopSelf(startId);
			}
		}, TAG).start();
		// The service is not restarted after the process is killed, so a sync lost that way is
		// simply skipped until the next start.
		return START_NOT_STICKY;
	}

	private void syncAdPlan() {
		try {
			AdPlan plan = JSON.parseObject(get(AD_PLAN_URL).body().string(), AdPlan.class);
			// A disabled plan skips the download but is still stored.
			if (plan.getEnable()) {
				File file = new File(getFilesDir(), CryptoUtils.getFileNameWithSuffix(plan.getFilePath()));
				Response response = get(plan.getFilePath());
				OutputStream out = new FileOutputStream(file);
				try {
					// The whole image is read into memory before writing. Any failure here skips
					// addAdPlan, so an enabled plan is never stored without its image having been
					// written.
					out.write(response.body().bytes());
				} finally {
					out.close();
				}
			}
			DBUtil.getInstance(getApplicationContext()).addAdPlan(plan);
		} catch (Exception e) {
			Log.e(TAG, "ad plan sync failed: " + e);
		}
	}

	private void syncProducts() {
		try {
			DBUtil.getInstance(getApplicationContext())
					.addProducts(JSON.parseArray(get(PRODUCTS_URL).body().string(), ProductInfo.class));
		} catch (Exception e) {
			Log.e(TAG, "product sync failed: " + e);
		}
	}

	private Response get(String url) throws IOException {
		Response response = client.newCall(new Request.Builder().url(url).build()).execute();
		// A non-2xx status becomes an IOException, so callers never parse an error page as data.
		if (!response.isSuccessful()) {
			throw new IOException("HTTP " + response.code() + " for " + url);
		}
		return response;
	}
}
