package com.obbetia.framework.skysdk.app;

import android.graphics.drawable.Drawable;

public class SkyAppInfo {
	/***
	 * 应用程序名
	 */
	public String appName = "";

	/***
	 * 包名
	 */
	public String pname = "";

	/***
	 * 入口类名
	 */
	public String mainActivity = "";

	/***
	 * 版本名
	 */
	public String versionName = "";

	/***
	 * 版本号
	 */
	public int versionCode = 0;

	/**
	 * 用于显示的icon
	 */
	public Drawable icon;

	/**
	 * apk绝对路径（包含.apk后缀）
	 */
	public String apkPath = "";

	/**
	 * api版本号
	 */
	public int minSdkVersion = 0;

	/**
	 * 使用次数
	 */
	public int usedTimes = 0;

	/**
	 * 首次安装时间
	 */
	public long firstInstallTime = 0;

	/**
	 * apk文件大小
	 */
	public long size = 0;

	/**
	 * 是否为系统自带应用
	 */
	public boolean isSystemApp = false;
	
	/**
	 * Only name, package and version appear, so the icon and other fields never reach logs.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("SkyAppInfo: ").append(appName);
		sb.append(" pkg:").append(pname);
		sb.append(" vercode:").append(versionCode);
		sb.append(" vername:").append(versionName);
		
		return sb.toString();
	}
 
	@Override
	public boolean equals(Object o) {
		// Equality depends only on the package name. Null or a non-SkyAppInfo is never equal,
		// and hashCode is overridden to match.
		if (this == o) {
			return true;
		}
		if (!(o instanceof SkyAppInfo)) {
			return false;
		}
		SkyAppInfo other = (SkyAppInfo)o;
		 return pname == null ? other.pname == null : pname.equals(other.pname);
	}

	@Override
	public int hashCode() {
		return pname == null ? 0 : pname.hashCode();
	}
}
