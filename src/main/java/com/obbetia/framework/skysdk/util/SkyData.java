/*
 * Holds string pairs in insertion order and converts them to and from a flat JSON object with
 * fastjson. The LinkedHashMap keeps keys in the order they were added, and JSON output follows
 * that order. Adding a key again overwrites its value in place.
 */
package com.obbetia.framework.skysdk.util;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Key/value text passed in command bodies; its string form is a JSON object of strings, so a
 * value may itself be the string form of another SkyData.
 */
public class SkyData {
	private LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public SkyData() {
	}

	public SkyData(String from) {
		// Null or empty input gives an empty map instead of a parse error.
		if (from != null && from.length() > 0) {
			// Non-string JSON values are stored as their toString text, so 5 becomes "5" and a
			// nested object becomes its JSON text.
			for (Map.Entry<String, Object> entry : JSON.parseObject(from).entrySet())
				values.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
		}
	}

	public void add(String key, String value) {
		values.put(key, value);
	}

	public void add(String key, int value) {
		values.put(key, String.valueOf(value));
	}

	public void add(String key, boolean value) {
		values.put(key, String.valueOf(value));
	}

	public String getString(String key) {
		return values.get(key);
	}

	public boolean has(String key) {
		return values.containsKey(key);
	}

	@Override
	public String toString() {
		return JSON.toJSONString(values);
	}

	public byte[] toBytes() {
		// Uses the platform default charset, which is UTF-8 on Android.
		return toString().getBytes();
	}
}
