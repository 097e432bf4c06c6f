/*
 * Asks the update server whether a newer build of this app exists and reports the answer through a
 * SkyRequestCallback. get() reads the appkey and channel from manifest meta-data, builds the
 * version URL from them and sends an asynchronous GET through SkyHttpHelp. The response handler
 * parses a JSON envelope, then the version object inside it. It checks that object against the
 * local appkey, channel and version code. Only a strictly higher server version code reaches
 * onRequestSuccess; every other path calls onRequestError with a SkyUpdateStatus code.
 */
package com.obbetia.srtnj.update.net;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obbetia.srtnj.update.data.SkyUpdateData;
import com.obbetia.srtnj.update.data.SkyVersionInfo;
import com.obbetia.srtnj.update.util.SkyConstant;
import com.obbetia.srtnj.update.util.SkyConstant.SkyUpdateStatus;
import com.obbetia.srtnj.update.util.SkyMetaUtil;
import com.obbetia.srtnj.update.util.SkyUpdateUtil;

import org.apache.http.Header;

public class SkyGetVerUtil {
	public final static String TAG = "SkyGetVerUtil";
	

	/**
	 * Kept so the asynchronous response handler can still read the installed version code after
	 * get() has returned.
	 */
	private Context mContext;
	
	public SkyGetVerUtil(Context ctx) {
		mContext = ctx;
	}
	
	public void get(final SkyRequestCallback<SkyVersionInfo> callback) {
		// The same appkey and channel go into the URL and are later compared with the server's
		// reply, so both must be final for use inside the handler.
		final String appkey = SkyMetaUtil.getMetaData(mContext, SkyConstant.OBBETIA_SRTNJ_APPKEY);
		final String appchannel = SkyMetaUtil.getMetaData(mContext, SkyConstant.OBBETIA_SRTNJ_CHANNEL);
		final String url = SkyConstant.getVersionUrl(appkey, appchannel);
		Log.d(TAG, "appkey: " + appkey + "\nappchannel: " + appchannel + "\nurl: " + url);
		
		SkyHttpHelp.get(url, null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.d(TAG, "VideoCategory onSuccess code: " + statusCode);
                Log.d(TAG, "VideoCategory onSuccess error: " + responseString);

                // Any parse failure or missing field, including a null body, ends in one of the
                // catch blocks and is reported as Others with the raw body as the message.
                try {
                	SkyUpdateData data = JSON.parseObject(responseString, SkyUpdateData.class);
                	Log.d(TAG, "data:" + data.toString());
                	// A well-formed reply whose success flag is false means the server has no
                	// update for this app, so it maps to No rather than Others.
                	if (!data.isSuccess()) {
                		callback.onRequestError(SkyUpdateStatus.No, "ERROR: success: false get update data rst false");
                		return;
                	}
                	
                	// The inner data payload is turned back into text and parsed a second time as
                	// a SkyVersionInfo.
                	SkyVersionInfo verInfo = JSON.parseObject(data.getData().toString(), SkyVersionInfo.class);
                	if (verInfo == null) {
                        callback.onRequestError(SkyUpdateStatus.Others, "ERROR: GET SkyVersionInfo ERROR: SkyVersionInfo IS NULL!!!");
                        return;
                	}
                	else {
                		// The reply must echo exactly the appkey and channel sent in the URL; a
                		// mismatch is rejected as Others.
                		if (!appkey.equals(verInfo.getAppKey())) {
                			callback.onRequestError(SkyUpdateStatus.Others, "ERROR: appkey is error!!!");
                			return;
                		}; 
                		if (!appchannel.equals(verInfo.getAppChannel())) {
                			callback.onRequestError(SkyUpdateStatus.Others, "ERROR: appchannel is error!!!");
                			return;
                		};
                		
                		// getVersionCode returns -1 when package info can't be read, so then any
                		// server version of 0 or more counts as newer. With local 12, server 12
                		// gives No and server 13 gives success.
                		int localVer = SkyUpdateUtil.getVersionCode(mContext);
                		int serverVer = verInfo.getVerCode();
                		if (localVer >= serverVer) {
                			callback.onRequestError(SkyUpdateStatus.No, "ERROR: LOCAL VERSION IS MORE THAN SERVER VERSION , NO NEED TO UPDATE!!!");
                			return;
                		}
                		
                		// This call sits inside the try block, so an exception thrown by
                		// onRequestSuccess is caught below and also reported through
                		// onRequestError.
                		callback.onRequestSuccess(verInfo);
                	}
                } catch (JSONException e) {
                	Log.e(TAG, e.getMessage());
                    callback.onRequestError(SkyUpdateStatus.Others, responseString);
                    
                } catch (Exception e) {
                	e.printStackTrace();
                    callback.onRequestError(SkyUpdateStatus.Others, responseString);
				}
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d(TAG, "VideoCategory onFailure code: " + statusCode);
                Log.d(TAG, "VideoCategory onFailure error: " + responseString);
                Log.d(TAG, "VideoCategory onFailure throwable: " + throwable);
                callback.onRequestError(SkyUpdateStatus.Others, responseString);
            }

        });
	}
}
