/*
 * Wraps the native wxPlayerProxy library, which is loaded when the class loads. The first
 * getInstance call creates the single instance and calls init with port 0 and the app's files
 * directory. Later calls return that same instance without calling init again.
 */
package com.obbetia.skyproxyservice;

import com.obbetia.voip.SkyAvengerApplication;
import com.obbetia.voip.wxvideoplayer.util.LogTrace;

public class SkyTinyProxy {
	private static SkyTinyProxy mTinyProxy = null;
	public static final String APKENV_DIR = SkyAvengerApplication.getInstance().getFilesDir() .getAbsolutePath();

	private SkyTinyProxy() {

	}

	public static SkyTinyProxy getInstance() {
		if (mTinyProxy == null) {
			mTinyProxy = new SkyTinyProxy();
			LogTrace.d("SkyTinyProxy", "APKENV_DIR", APKENV_DIR);
			mTinyProxy.init(0, APKENV_DIR);
		}
		return mTinyProxy;
	}

	public native int init(int port, String dir);

	public native String wrapurl(String url, String cookie, String useragent,
			String referer, String settings_, String name);

	static {
		System.loadLibrary("wxPlayerProxy");
	}
}
