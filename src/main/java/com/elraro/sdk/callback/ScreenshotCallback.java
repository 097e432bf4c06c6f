/*
 * Declares one callback that receives a finished screenshot result and returns a string.
 */
package com.elraro.sdk.callback;

import com.elraro.screenshot.ScreenshotResult;

public interface ScreenshotCallback {
	/**
	 * 截屏结果获取完成时回调
	 * 
	 * @param result
	 */
	String onScreenshotGetFinish(ScreenshotResult result);
}
