/*
 * Puts both MD5 sources behind one API. File hashing goes through CryptoUtils and turns its null
 * into an IOException. String hashing is MD5Util's.
 */
package com.obbetia.utils;

import com.obbetia.framework.skysdk.util.MD5Util;

import java.io.File;
import java.io.IOException;

/**
 * MD5 as 32 lower-case hex digits, of a file's bytes or of a string's UTF-8 bytes.
 */
public class FileHashUtils {

	public static String getFileMD5String(File file) throws IOException {
		String md5 = CryptoUtils.getMD5(file.getPath());
		// null means the file could not be read, so callers get an exception instead of a null
		// hash.
		if (md5 == null) {
			throw new IOException("cannot read " + file);
		}
		return md5;
	}

	public static String getMD5String(String s) {
		return MD5Util.getMD5String(s);
	}
}
