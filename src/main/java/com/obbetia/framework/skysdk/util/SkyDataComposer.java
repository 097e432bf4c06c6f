/*
 * Builder front over one SkyData. Values are added in order, then read out as JSON text or as
 * bytes; a repeated key overwrites its earlier value.
 */
package com.obbetia.framework.skysdk.util;

/**
 * Writes key/value text in the SkyData form.
 */
public class SkyDataComposer {
	private SkyData data = new SkyData();

	public void addValue(String key, String value) {
		data.add(key, value);
	}

	public void addValue(String key, int value) {
		data.add(key, value);
	}

	@Override
	public String toString() {
		return data.toString();
	}

	public byte[] toByteArray() {
		return data.toBytes();
	}
}
