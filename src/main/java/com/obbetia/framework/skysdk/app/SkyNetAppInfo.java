/*
 * Holds an app's catalogue entry and converts it to and from the key/value string format of
 * SkyDataComposer and SkyDataDecomposer. deserialize and serialize map fields to the same keys,
 * and both pass the three URL fields through Base64 so they travel encoded. serialize also writes
 * a task_type key that deserialize ignores.
 */
package com.obbetia.framework.skysdk.app;

import com.obbetia.framework.skysdk.util.Base64;
import com.obbetia.framework.skysdk.util.SkyDataComposer;
import com.obbetia.framework.skysdk.util.SkyDataDecomposer;

public class SkyNetAppInfo extends SkyAppInfo {
	public String downloadUrl = "";
	public String description = "";
	public String note = "";
	/**
	 * Declared as a String holding the size text from the feed, separate from the inherited long
	 * size field.
	 */
	public String size = "";
	public String createDate = "";
	public String screenShotsUrl = "";
	public String iconUrl = ""; 
	public String score = "";
	public String downloadedTimes = ""; 
	public String updateInfo = "";
	public String language = "中文";
	
	public int operateMode = 0;
	public int appid = -1;
	/**
	 * 从序列化字符串解析应用程序信息
	 * url 以Base64编码的字符串形式传输，解析时解码
	 */
	public void deserialize(String dataStr) {
		SkyDataDecomposer deposer = new SkyDataDecomposer(dataStr);
		
		appName = deposer.getStringValue("ap_name");
		pname = deposer.getStringValue("ap_package"); 
		description = deposer.getStringValue("ap_introduction");
		iconUrl = decodeUrl(deposer.getStringValue("ap_icon"));
		screenShotsUrl = decodeUrl(deposer.getStringValue("vs_cover"));
		versionCode = deposer.getIntValue("vs_code");
		
		// operateMode is assigned only when controller_type is present; otherwise it keeps its
		// current value, 0 on a fresh object.
		if (deposer.hasValue("controller_type")) {
			operateMode = deposer.getIntValue("controller_type");
		}
		
		createDate = deposer.getStringValue("vs_created_date");
		versionName = deposer.getStringValue("vs_name");
		downloadUrl = decodeUrl(deposer.getStringValue("vs_res"));
		size = deposer.getStringValue("vs_filesize");
		minSdkVersion = deposer.getIntValue("vs_minsdkversion");
		
		note = deposer.getStringValue("vs_note");
		appid = deposer.getIntValue("ap_id");		
		score = deposer.getStringValue("ap_score");
		downloadedTimes = deposer.getStringValue("ap_download_times");
		
		// Overwritten unconditionally, so the "中文" default survives only if deserialize is never
		// called.
		language = deposer.getStringValue("language");
	}
	
	public String serialize() {
		SkyDataComposer composer = new SkyDataComposer();
		/* Serialize info into a string */
		composer.addValue("task_type", "SKYWORTHAPP");
		composer.addValue("ap_name", appName);
		composer.addValue("ap_package", pname); 
		composer.addValue("ap_introduction", description);
		composer.addValue("ap_icon", encodeUrl(iconUrl));
		composer.addValue("vs_cover", encodeUrl(screenShotsUrl));
		composer.addValue("vs_code", versionCode);
		composer.addValue("vs_created_date", createDate);
		composer.addValue("vs_name", versionName);
		composer.addValue("vs_res", encodeUrl(downloadUrl));
		composer.addValue("vs_filesize", size);
		composer.addValue("vs_minsdkversion", minSdkVersion);
		composer.addValue("vs_note", note);
		// Always written, so a serialized entry that is deserialized again carries controller_type
		// and sets operateMode.
		composer.addValue("controller_type", operateMode);		
		composer.addValue("ap_id", appid);
		composer.addValue("ap_score", score);
		composer.addValue("ap_download_times", downloadedTimes);
		composer.addValue("language", language);

		return composer.toString();	
	}
	
	/**
	 * Every value, including https links and other non-http values, is Base64-encoded.
	 * A null url throws NullPointerException.
	 */
	public String encodeUrl(String url) {
		// getBytes and Base64 use the platform default charset, which decodeUrl also relies on
		// when rebuilding the string.
		return Base64.encodeToString(url.getBytes());
	}
	
	/**
	 * Any exception from decoding or building the string is swallowed, and the result stays "". A
	 * bad icon or download value therefore becomes an empty URL rather than an error.
	 */
	public String decodeUrl(String base64str) {
		String rtn = "";
		byte[] strbytes;
		try {
			strbytes = Base64.decode(base64str);
			rtn = new String(strbytes);
		} catch (Exception e) {
		}
		return rtn;
	}
}
