/*
 * Parses the JSON text once, in the constructor, into a SkyData and then answers typed reads from
 * it.
 */
package com.obbetia.framework.skysdk.util;

/**
 * Reads key/value text in the SkyData form; a missing or non-numeric int value gives 0.
 */
public class SkyDataDecomposer {
	private SkyData data;

	public SkyDataDecomposer(String from) {
		data = new SkyData(from);
	}

	public String getStringValue(String key) {
		return data.getString(key);
	}

	public int getIntValue(String key) {
		try {
			// A missing key gives null, and parseInt(null) also throws NumberFormatException, so
			// it too gives 0. For example, "12" gives 12 and "x" gives 0.
			return Integer.parseInt(data.getString(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean hasValue(String key) {
		return data.has(key);
	}
}
