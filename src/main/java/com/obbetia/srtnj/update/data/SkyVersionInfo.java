/*
 * Plain bean with public fields and getters but no setters, so a JSON binder fills the fields
 * directly.
 */
package com.obbetia.srtnj.update.data;

/**
 * One version on the update server, as its upgrade answer gives it: the app and channel it is for,
 * its name and code, and the APK's url, MD5 and size in bytes.
 */
public class SkyVersionInfo {
	public String appKey;
	public String appChannel;
	public String verName;
	/**
	 * An int, while fileSize is a long.
	 */
	public int verCode;
	public String md5;
	public String apkUrl;
	public String description;
	/**
	 * A long, so sizes beyond the int range, about 2 GB, still fit.
	 */
	public long fileSize;

	public String getAppKey() {
		return appKey;
	}

	public String getAppChannel() {
		return appChannel;
	}

	public String getVerName() {
		return verName;
	}

	public int getVerCode() {
		return verCode;
	}

	public String getMd5() {
		return md5;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public String getDescription() {
		return description;
	}

	public long getFileSize() {
		return fileSize;
	}

	@Override
	public String toString() {
		// description is the only field left out of this text.
		return "SkyVersionInfo [appKey=" + appKey + ", appChannel=" + appChannel + ", verName=" + verName
				+ ", verCode=" + verCode + ", md5=" + md5 + ", apkUrl=" + apkUrl + ", fileSize=" + fileSize + "]";
	}
}
