/*
 * Groups three nested enums that describe a screenshot's outcome, its image format and where its
 * data is stored; callers name each one through the outer class.
 */
package com.elraro.sdk.constants;

/**
 * 截屏相关类型：截屏事件、图片格式、存储位置
 */
public class ScreenshotTypes {

	/**
	 * 截屏结果事件
	 */
	public static enum ScreenshotEvent {
		
		/** 截屏成功 */
		EVENT_SCREENSHOT_SUCC,

		/** 截屏失败 */
		EVENT_SCREENSHOT_FAIL,

		/** 截屏成功，但不支持自定义尺寸 */
		EVENT_SCREENSHOT_SUCC_BUT_NOT_SUPPORT_CUSTOM_SIZE,
	}

	/**
	 * 截屏图片格式
	 */
	public static enum ImageFormat {
		JPEG,

		YUV,
	}

	/**
	 * 截屏数据存储的位置
	 */
	public static enum StorageType {

		USB,

		SDCARD,
	}
}
