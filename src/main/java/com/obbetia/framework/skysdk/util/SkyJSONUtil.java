/*
 * One shared instance over fastjson. compile turns any object into JSON text; parseObject binds
 * text to the given class.
 */
package com.obbetia.framework.skysdk.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON text of log and page-rate maps (fastjson).
 */
public class SkyJSONUtil {
	private static SkyJSONUtil instance = new SkyJSONUtil();

	public static SkyJSONUtil getInstance() {
		return instance;
	}

	public String compile(Object object) {
		return JSON.toJSONString(object);
	}

	public <T> T parseObject(String text, Class<T> clazz) {
		return JSON.parseObject(text, clazz);
	}
}
