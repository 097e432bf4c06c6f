package com.obbetia.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as 32 lower-case hex digits, of a file's bytes or of a string's UTF-8 bytes.
 */
public class FileHashUtils {

	public static String getFileMD5String(File file) throws IOException {
		String md5 = CryptoUtils.getMD5(file.getPath());
		if (md5 == null) {
			throw new IOException("cannot read " + file);
		}
		return md5;
	}

	public static String getMD5String(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new java.math.BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
