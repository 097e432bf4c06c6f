/*
 * Static file helpers that report failures through AppLogger or printed traces instead of
 * throwing. They return null, 0 or false on failure, so callers must check results. The path
 * choice, copy, duration and MD5 helpers each take plain path strings. The MD5 is delegated to
 * SkyUpdateUtil so that the file digest matches the update SDK's own.
 */
package com.obbetia.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.obbetia.srtnj.update.util.SkyUpdateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers (names, copy, delete, access mode, MD5, audio duration); despite the class name it
 * encrypts nothing.
 */
public class CryptoUtils {

	private static final String TAG = "CryptoUtils";

	/** The last segment of a path or url, with its suffix. */
	public static String getFileNameWithSuffix(String pathOrUrl) {
		if (pathOrUrl == null) {
			return null;
		}
		// With no slash, lastIndexOf gives -1 and the whole string is returned. For example,
		// "a/b.mp4" gives "b.mp4", and a trailing slash gives an empty name.
		return pathOrUrl.substring(pathOrUrl.lastIndexOf('/') + 1);
	}

	public static String getFileName(String path) {
		// Null stays null; otherwise File splits on the platform separator.
		return path == null ? null : new File(path).getName();
	}

	/** Lets every user read, write and enter the file, as the device SDK needs. */
	public static void changeModeFile(String path) {
		File file = new File(path);
		// The false ownerOnly argument applies each permission to all users, not only the owner.
		file.setReadable(true, false);
		file.setWritable(true, false);
		file.setExecutable(true, false);
	}

	/**
	 * The mounted external storage, else the app's internal files folder: the first that can be
	 * written and has free space, or null.
	 */
	public static String getCurrentUsedPathWithInternalSpace(Context context) {
		// External storage is a candidate only when mounted; otherwise its slot is null and
		// skipped, and the internal files folder is tried next.
		File[] roots = { Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : null, context.getFilesDir() };
		for (File root : roots) {
			// A root that cannot be written or has no usable space is passed over, so a full card
			// falls back to getFilesDir.
			if (root != null && root.canWrite() && root.getUsableSpace() > 0) {
				return root.getAbsolutePath();
			}
		}
		return null;
	}

	public static void copyFile(String src, String dst) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			// Copies in 8 KB chunks until read signals the end of the stream.
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			// Errors are logged, not thrown, so the caller cannot tell a failed copy from a good
			// one. The destination may be left partly written.
			AppLogger.e(TAG, "copy " + src + " failed: " + e.getMessage());
		} finally {
			// Both streams are closed even after a failure. close skips a stream that is still
			// null because opening failed.
			close(in);
			close(out);
		}
	}

	public static boolean deleteFile(String path) {
		// Null gives false without touching the file system.
		return path != null && new File(path).delete();
	}

	/** Duration of an audio file in seconds, 0 when it cannot be read. */
	public static int getDurationByFolderPath(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// Duration metadata is in milliseconds, and integer division truncates: 2999 ms gives
			// 2 s. Missing metadata gives 0.
			return ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
		} catch (RuntimeException e) {
			AppLogger.e(TAG, "no duration of " + path + ": " + e.getMessage());
			return 0;
		} finally {
			try {
				// Released on every path, including after a failure, so the native retriever is
				// freed.
				retriever.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Lower-case hex MD5 of the file's bytes (the update SDK's file MD5), or null when it cannot be read. */
	public static String getMD5(String path) {
		try {
			// A missing file gives null here, which FileHashUtils turns into an IOException.
			return SkyUpdateUtil.getMDFromFile(new File(path));
		} catch (FileNotFoundException e) {
			AppLogger.e(TAG, "no md5 of " + path + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * Close failures are printed and swallowed, so an error on the input stream does not stop the
	 * output stream from being closed.
	 */
	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
