/*
 * Thin wrappers over android.util.Base64. Encoding uses NO_WRAP, so the result is a single line;
 * decoding uses DEFAULT, the standard alphabet rather than the URL-safe one.
 */
package com.obbetia.framework.skysdk.util;

/**
 * Base64 text of store URLs, without line breaks.
 */
public class Base64 {
	public static String encodeToString(byte[] bytes) {
		return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}
}
