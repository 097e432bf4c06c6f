/*
 * Stand-in for the LeanCloud SDK's log helper (com.avos.avoscloud.LogUtil), which no registry
 * serves: LogUtil.log.e writes to the Android log.
 */
package com.avos.avoscloud;

public class LogUtil {

	public static final Log log = new Log();

	public static class Log {
		public void e(String tag, String msg) {
			android.util.Log.e(tag, msg);
		}
	}
}
