/*
 * One static AsyncHttpClient shared by every caller, so its settings and thread pool are common.
 * get returns at once and the handler receives the response later.
 */
package com.obbetia.srtnj.update.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The update SDK's one HTTP client.
 */
public class SkyHttpHelp {
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(url, params, responseHandler);
	}
}
