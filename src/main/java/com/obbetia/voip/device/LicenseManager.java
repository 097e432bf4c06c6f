/*
 * Fetches the device's serial number and licence by sending its MAC address to the licence server.
 * getInstance() returns a new, still empty manager at once and runs the request on its own thread.
 * The sn and license fields are filled there before onGetSuccess, so read them only from that
 * callback. Server errors and network or parse failures end in onGetFailed on the same worker
 * thread.
 */
package com.obbetia.voip.device;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Gets this TV's serial number and licence: it reads the device's MAC address, which the serial
 * number is made from, and asks the licence server for the serial number and licence issued to
 * it. The answer comes on a background thread through LicenseListener; nothing is stored here.
 */
public class LicenseManager {
	private static final String TAG = "LicenseManager";

	public static final String LICENSE_URL = "http://license.vendor.example/avenger/license";

	public interface LicenseListener {
		void onGetSuccess(LicenseManager info);

		void onGetFailed(int errno, String msg);
	}

	private String sn;
	private String license;

	/** Starts a request; each call asks the server again. */
	public static LicenseManager getInstance(Context context, final LicenseListener listener) {
		final LicenseManager manager = new LicenseManager();
		new Thread(new Runnable() {
			@Override
			public void run() {
				manager.request(listener);
			}
		}, TAG).start();
		return manager;
	}

	public String getSn() {
		return sn;
	}

	public String getLicense() {
		return license;
	}

	private void request(LicenseListener listener) {
		String mac = getDeviceMac();
		// An empty MAC still sends the request, with an empty mac parameter.
		Request request = new Request.Builder().url(LICENSE_URL + "?mac=" + mac).build();
		try {
			Response response = new OkHttpClient().newCall(request).execute();
			// The body is parsed before the status is checked, so an error reply that is not JSON
			// throws and is reported by the catch as errno -1.
			JSONObject answer = JSON.parseObject(response.body().string());
			// Both a 2xx status and a true success field are needed. Otherwise errno and msg come
			// from the reply, and getIntValue gives 0 when errno is absent.
			if (response.isSuccessful() && answer.getBooleanValue("success")) {
				sn = answer.getString("sn");
				license = answer.getString("license");
				listener.onGetSuccess(this);
			} else {
				listener.onGetFailed(answer.getIntValue("errno"), answer.getString("msg"));
			}
		} catch (Exception e) {
			Log.e(TAG, "licence request failed: " + e);
			// -1 marks a local failure. String.valueOf turns a null message into the text "null",
			// so msg is not null here.
			listener.onGetFailed(-1, String.valueOf(e.getMessage()));
		}
	}

	/** The wired MAC address as 12 lower-case hex digits, else the first interface's; "" if none. */
	private static String getDeviceMac() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/eth0/address"));
			try {
				// The eth0 file holds the address as colon-separated hex, so 00:1A:2B:3C:4D:5E
				// becomes 001a2b3c4d5e. An empty file makes readLine return null, and the
				// NullPointerException sends the code on to the interface scan.
				return reader.readLine().replace(":", "").trim().toLowerCase();
			} finally {
				reader.close();
			}
		} catch (IOException | NullPointerException e) {
			Log.d(TAG, "no eth0 address file");
		}
		try {
			for (NetworkInterface ni : java.util.Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] address = ni.getHardwareAddress();
				// Interfaces without a 6-byte hardware address, such as loopback, are skipped; the
				// first match in enumeration order wins.
				if (address != null && address.length == 6) {
					// BigInteger(1, ...) reads the six bytes as a positive number, and %012x pads
					// it back to 12 digits, so a leading zero byte is kept.
					return String.format("%012x", new java.math.BigInteger(1, address));
				}
			}
		} catch (IOException e) {
			Log.d(TAG, "no network interfaces");
		}
		return "";
	}
}
