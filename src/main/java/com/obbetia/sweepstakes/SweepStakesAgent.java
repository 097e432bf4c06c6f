/*
 * Builds a JSON profile of this device and its owner, POSTs it to a caller-given URL, and opens a
 * web activity page when the reply names an activity that fits this build. async and sync both run
 * the same flow: read the owner from DBUtil and ids from AuthPreferences, post the body, then
 * check the reply's channel list and minimum version in the handler. Only then does openActivity
 * start CordovaTestActivity. All paths share the one Context held by the singleton.
 */
package com.obbetia.sweepstakes;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.obbetia.utils.DBUtil;
import com.obbetia.voip.device.AuthPreferences;
import com.obbetia.voip.device.ChannelUtils;
import com.obbetia.voip.tv.test.CordovaTestActivity;
import com.tencent.device.TXBinderInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖广告代理
 */
public class SweepStakesAgent {

	private static final String TAG = "SkySweepStakesAgent";
	/**
	 * Created once by getInstance and reused after that, so the Context from the first call is
	 * used for every later request.
	 */
	private static SweepStakesAgent instance;

	/**
	 * Used for DBUtil, AuthPreferences, the package manager, the broadcast and starting the
	 * activity page.
	 */
	private Context context;

	private SweepStakesAgent(Context context) {
		this.context = context;

	}

	/*
	 * 获取单例
	 */
	public static synchronized SweepStakesAgent getInstance(Context context) {
		// Once the instance exists, any Context passed in later is ignored.
		if (instance == null)
			instance = new SweepStakesAgent(context);

		return instance;
	}

	/*
	 * 请求抽奖广告(异步方式获取http请求)
	 */
	public void async(String reqUrl) {
		// AsyncHttpClient posts in the background, so this returns before the reply is handled.
		requestSweepStakes(reqUrl);
	}

	/*
	 * 请求抽奖广告(同步方式获取http请求)
	 */
	public void sync(String reqUrl) {
		// SyncHttpClient blocks the calling thread until the handler has run, so this should not
		// be called on the main thread.
		requestSweepStakesSync(reqUrl);
	}

	/**
	 * 打开活动广告页面
	 * **********************************************************************
	 */
	private void openActivity(Context ctx, String activityUrl, int activityId) {
		Intent intent = new Intent(ctx, CordovaTestActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("activityUrl", activityUrl);
		bundle.putInt("activityId", activityId);
		intent.putExtras(bundle);
		// NEW_TASK is required because ctx may not be an Activity, and starting an activity from a
		// non-Activity context throws without it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	/**
	 * 请求活动信息
	 * **********************************************************************
	 */
	private synchronized void requestSweepStakes(String reqUrl) {
		Log.e(TAG, "getSweepStakesInfo begin!!!");

		final Context ctx = context;
		try {
			JSONObject jsonObjRequest = new JSONObject();

			// With no owner binder the method returns before building or sending anything, so the
			// server is never asked.
			TXBinderInfo ownerBinder = DBUtil.getInstance(context)
					.getOwnerBinder();

			if (ownerBinder == null)
				return;

			String snID = AuthPreferences.getSnId(ctx);
			long selfDin = AuthPreferences.getSelfDin(ctx);
			long deviceid = AuthPreferences.getSociallyNumber(ctx);
			// The owner's tinyid, or 0 if there is no owner; only this async body carries the
			// tinyid key.
			long tinyid = getTinyId(ctx);
			jsonObjRequest.put("din", selfDin);
			jsonObjRequest.put("tinyid", tinyid);
			jsonObjRequest.put("sn", snID);
			jsonObjRequest.put("deviceid", deviceid);
			jsonObjRequest.put("nickname", ownerBinder.getNickName());
			jsonObjRequest.put("headurl", ownerBinder.head_url);
			int b_num = DBUtil.getInstance(ctx).getBinderNum();
			jsonObjRequest.put("friendnum", b_num);
			jsonObjRequest.put("settype", Build.DEVICE);

			Log.d(TAG, "req:para/din:" + selfDin + "/sn:" + snID);
			ByteArrayEntity entity = null;
			try {
				entity = new ByteArrayEntity(jsonObjRequest.toString()
						.getBytes("UTF-8"));
				entity.setContentType(new BasicHeader(
						HTTP.CONTENT_TYPE, "application/json"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// The entity is null only if UTF-8 encoding failed, and then nothing is sent.
			if (entity == null)
				return;
			AsyncHttpClient client = new AsyncHttpClient();
			// A 20000 ms timeout; the sync path keeps the client default.
			client.setTimeout(20000);
			client.post(ctx,reqUrl,
					entity, "application/json",
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);

							Log.d(TAG, "onSuccess:" + response);
							// Only an HTTP 200 with a parsed JSON object goes on to the activity
							// checks.
							if (statusCode != HttpStatus.SC_OK)
								return;

							if (response == null)
								return;

							try {
								// A reply missing success, data or any of the read data keys
								// throws JSONException, which the catch below logs, and no page
								// opens.
								boolean isSuccess = response.getBoolean("success");
								if (isSuccess) {
									JSONObject jsDataObj = response.getJSONObject("data");
									Log.d(TAG, "onSuccess:success==true/"
											+ jsDataObj.toString());
									String name = jsDataObj.getString("name");
									String channels = jsDataObj.getString("channels");

									String url = jsDataObj.getString("url");
									String versionname = jsDataObj.getString("versionname");
									int versioncode = jsDataObj.getInt("versioncode");
									int activityid = jsDataObj.getInt("activityid");
									List<String> channelarray;
									// channels is itself a JSON array held in a string, parsed
									// here into a list of channel names.
									channelarray = JSON.parseObject(channels, new TypeReference<ArrayList<String>>() {
									});

									ApplicationInfo appInfo = null;
									try {
										// 读取应用的meta-data
										appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
												PackageManager.GET_META_DATA);
									} catch (NameNotFoundException e) {
										e.printStackTrace();
									}

									// appInfo stays null if the package lookup failed, and it is
									// passed on as is.
									String strCurChannel = ChannelUtils.getChannelValue(appInfo);

									if ((channelarray != null) && (strCurChannel != null)) {

										boolean bEq = false;
										// 判断当前渠道是否参加本活动
										for (String iter : channelarray) {
											Log.d(TAG, "channel:" + iter);
											// Substring match, so a current channel of "abc" also
											// matches an entry "abc_tv"; there is no break, so
											// every entry is logged.
											if (iter.contains(strCurChannel))
												bEq = true;
										}

										if (bEq) {
											Log.d(TAG, "\u6d3b\u52a8\u7b26\u5408\u5f53\u524d\u6e20\u9053");
											// 判断当前版本是否可以参加这个活动
											if (versioncode <= getVersionCode(ctx)) {
												Log.d(TAG, "\u5f53\u524d\u7248\u672c\u53ef\u4ee5\u53c2\u52a0\u6d3b\u52a8" + versionname);
												// 弹出活动
												openActivity(ctx, url, activityid);
											} else {
												Log.d(TAG, "\u9700\u8981\u5347\u7ea7\u5230" + versionname
														+ "\u624d\u80fd\u53c2\u52a0\u6d3b\u52a8/\u5f53\u524d\u7248\u672c\u53f7\u4e3a" + getVersionName(ctx));
											}
										} else {
											Log.d(TAG, "\u672c\u6b21\u6d3b\u52a8\u4e0d\u662f\u9488\u5bf9\u5f53\u524d\u6e20\u9053\uff1a" + strCurChannel);
										}
									}

								} else {
									String message = response.getString("message");
									Log.e(TAG, "onSuccess:success==false/" + message);

									// When the server says success is false, this path sends the
									// bc_action_update_raffer broadcast; the sync path only logs.
									Intent intent = new Intent("bc_action_update_raffer");
									ctx.sendBroadcast(intent);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								Log.e(TAG, "onSuccess:Exception" + e.getMessage());
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);

							// A failure only logs its status code, so nothing opens and nothing is
							// retried.
							Log.e(TAG, "onFailure:statusCode:" + statusCode);

						}

						@Override
						protected Object parseResponse(byte[] responseBody)
								throws JSONException {
							// Called for each response body before onSuccess or onFailure; it only
							// logs and keeps the parent's parsing.
							Log.e(TAG, "parseResponse");
							return super.parseResponse(responseBody);
						}

					});
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "getSweepStakesInfo exception:" + e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, "getSweepStakesInfo exception:" + e.getMessage());
		} finally {
			// Runs on early returns too; in the async path it logs before the reply arrives.
			Log.e(TAG, "getSweepStakesInfo end!!!");
		}

	}

	/**
	 * 同步请求活动信息
	 * **********************************************************************
	 */
	private synchronized void requestSweepStakesSync(String reqUrl) {
		// Same flow as requestSweepStakes, except it sends no tinyid, sets no timeout and sends no
		// broadcast when success is false.
		Log.e(TAG, "getSweepStakesInfo begin!!!");

		// Both methods are synchronized on the instance, so a sync call waits for any other
		// request method to return.
		final Context ctx = context;
		try {
			JSONObject jsonObjRequest = new JSONObject();

			TXBinderInfo ownerBinder = DBUtil.getInstance(context)
					.getOwnerBinder();

			if (ownerBinder == null)
				return;

			String snID = AuthPreferences.getSnId(ctx);
			long selfDin = AuthPreferences.getSelfDin(ctx);
			long deviceid = AuthPreferences.getSociallyNumber(ctx);

			jsonObjRequest.put("din", selfDin);
			jsonObjRequest.put("sn", snID);
			jsonObjRequest.put("deviceid", deviceid);
			jsonObjRequest.put("nickname", ownerBinder.getNickName());
			jsonObjRequest.put("headurl", ownerBinder.head_url);
			int b_num = DBUtil.getInstance(ctx).getBinderNum();
			jsonObjRequest.put("friendnum", b_num);
			jsonObjRequest.put("settype", Build.DEVICE);

			Log.d(TAG, "req:para/din:" + selfDin + "/sn:" + snID);
			ByteArrayEntity entity = null;
			try {
				entity = new ByteArrayEntity(jsonObjRequest.toString()
						.getBytes("UTF-8"));
				entity.setContentType(new BasicHeader(
						HTTP.CONTENT_TYPE, "application/json"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			if (entity == null)
				return;
			// The handler's callbacks run on this thread before post returns, so the finally log
			// comes after the reply is handled.
			SyncHttpClient client = new SyncHttpClient();
			client.post(ctx,reqUrl,
					entity, "application/json",
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);

							Log.d(TAG, "onSuccess:" + response);
							if (statusCode != HttpStatus.SC_OK)
								return;

							if (response == null)
								return;

							try {
								boolean isSuccess = response.getBoolean("success");
								if (isSuccess) {
									JSONObject jsDataObj = response.getJSONObject("data");
									Log.d(TAG, "onSuccess:success==true/"
											+ jsDataObj.toString());
									String name = jsDataObj.getString("name");
									String channels = jsDataObj.getString("channels");

									String url = jsDataObj.getString("url");
									String versionname = jsDataObj.getString("versionname");
									int versioncode = jsDataObj.getInt("versioncode");
									int activityid = jsDataObj.getInt("activityid");
									List<String> channelarray;
									channelarray = JSON.parseObject(channels, new TypeReference<ArrayList<String>>() {
									});
									ApplicationInfo appInfo = null;
									try {
										// 读取应用的meta-data
										appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
												PackageManager.GET_META_DATA);
									} catch (NameNotFoundException e) {
										e.printStackTrace();
									}

									String strCurChannel = ChannelUtils.getChannelValue(appInfo);

									if ((channelarray != null) && (strCurChannel != null)) {

										boolean bEq = false;
										// 判断当前渠道是否参加本活动
										for (String iter : channelarray) {
											Log.d(TAG, "channel:" + iter);
											if (iter.contains(strCurChannel))
												bEq = true;
										}

										if (bEq) {
											Log.d(TAG, "\u6d3b\u52a8\u7b26\u5408\u5f53\u524d\u6e20\u9053");
											// 判断当前版本是否可以参加这个活动
											if (versioncode <= getVersionCode(ctx)) {
												Log.d(TAG, "\u5f53\u524d\u7248\u672c\u53ef\u4ee5\u53c2\u52a0\u6d3b\u52a8" + versionname);
												// 弹出活动
												openActivity(ctx, url, activityid);
											} else {
												Log.d(TAG, "\u9700\u8981\u5347\u7ea7\u5230" + versionname
														+ "\u624d\u80fd\u53c2\u52a0\u6d3b\u52a8/\u5f53\u524d\u7248\u672c\u53f7\u4e3a" + getVersionName(ctx));
											}
										} else {
											Log.d(TAG, "\u672c\u6b21\u6d3b\u52a8\u4e0d\u662f\u9488\u5bf9\u5f53\u524d\u6e20\u9053\uff1a" + strCurChannel);
										}
									}

								} else {
									String message = response.getString("message");
									Log.e(TAG, "onSuccess:success==false/" + message);

								}

							} catch (JSONException e) {
								e.printStackTrace();
								Log.e(TAG, "onSuccess:Exception" + e.getMessage());
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);

							// Unlike the async path, this also logs the error body, which may be
							// null.
							Log.e(TAG, "onFailure:statusCode:" + statusCode + "/" + errorResponse);

						}

						@Override
						protected Object parseResponse(byte[] responseBody)
								throws JSONException {
							Log.e(TAG, "parseResponse");
							return super.parseResponse(responseBody);
						}

					});
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "getSweepStakesInfo exception:" + e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, "getSweepStakesInfo exception:" + e.getMessage());
		} finally {
			Log.e(TAG, "getSweepStakesInfo end!!!");
		}

	}

	/**
	 * 获取当前版本号
	 * **********************************************************************
	 */
	private int getVersionCode(Context ctx) {
		// Returns 0 if the package lookup fails, so any server versioncode of 1 or more then
		// blocks the page.
		int versionCode = 0;
		try {
			versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取当前版本名字
	 * **********************************************************************
	 */
	private String getVersionName(Context ctx) {
		// Falls back to an empty string, which only shows up in the upgrade log line.
		String versionName = "";
		try {
			versionName = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取绑定者的tinyid
	 * **********************************************************************
	 */
	private long getTinyId(Context ctx) {
		// Reads the owner binder again instead of reusing the caller's copy, and returns 0 when
		// there is none.
		long tinyid = 0;
		TXBinderInfo ownerfer = DBUtil.getInstance(ctx).getOwnerBinder();
		if (ownerfer != null) {
			tinyid = ownerfer.tinyid;
		}
		return tinyid;
	}

}
