/*
 * Holds the update server base URL, the manifest meta-data key names, URL builders and integer
 * status codes shared by the update classes.
 */
package com.obbetia.srtnj.update.util;

public class SkyConstant {	
	public static final String DEFAULT_GET_VERSION_URL = "http://update.example:8686"; 
	
	public static final String OBBETIA_SRTNJ_APPKEY = "OBBETIA_SRTNJ_APPKEY";
	public static final String OBBETIA_SRTNJ_CHANNEL = "OBBETIA_SRTNJ_CHANNEL";
	
	public static final String getVersionUrl(String appkey, String appchannel) {
		// For example, appkey "k" and channel "c" give base + "/pack/k/c/upgrade".
		return DEFAULT_GET_VERSION_URL + "/pack/" + appkey + "/" + appchannel + "/upgrade";
	}
	
	public static final String getDownloadUrl(String url) {
	    // The argument is appended directly to the base URL, so a server-relative path must bring
	    // its own leading slash.
	    return DEFAULT_GET_VERSION_URL + url;
	}
	
	/**
	 * Codes from different groups share values: Timeout and DOWNLOAD_NEED_RESTART are both 3, and
	 * No and DOWNLOAD_COMPLETE_SUCCESS are both 1. A code therefore only has meaning together with
	 * the call that produced it.
	 */
	public static class SkyUpdateStatus {
		public static final int Yes = 0;
		public static final int No = 1;
		public static final int NoneWifi = 2;
		public static final int Timeout = 3;
		public static final int IsUpdate = 4;
		public static final int DOWNLOAD_NEED_RESTART = 3;
		public static final int DOWNLOAD_COMPLETE_SUCCESS = 1;
		public static final int DOWNLOAD_COMPLETE_FAIL = 0;
		public static final int Update = 5;
		public static final int NotNow = 6;
		public static final int Ignore = 7;
		public static final int Others = 8;
		public static final int STYLE_NOTIFICATION = 1;
		public static final int STYLE_DIALOG = 0;
	}
}
