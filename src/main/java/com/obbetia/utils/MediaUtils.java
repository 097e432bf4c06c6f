/*
 * Lists ROOT_DIR without descending into subfolders. It keeps the regular files whose names end in
 * a picture or video suffix and sorts them by last-modified time, newest first. The list is
 * rebuilt from the disk on every call; nothing is cached.
 */
package com.obbetia.utils;

import android.content.Context;

import com.obbetia.voip.config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The album's files: the pictures and videos that lie directly in the received-media folder,
 * newest first. The folder is listed itself, so a file the device service has just copied there
 * shows as soon as it announces it.
 */
public class MediaUtils {

	private static final String[] PICTURE_SUFFIXES = { ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp" };
	/** The videos as the album's grid and player tell them, case as written. */
	private static final String[] VIDEO_SUFFIXES = { ".mp4", ".3gp", ".MOV", ".avi" };

	public static List<File> getImages(Context context) {
		List<File> files = new ArrayList<File>();
		// listFiles gives null when the folder is missing or unreadable, which yields an empty
		// list.
		File[] children = new File(AppConfig.ROOT_DIR).listFiles();
		if (children == null) {
			return files;
		}
		for (File file : children) {
			// Picture suffixes are matched on the name lower-cased with Locale.US, so "IMG.JPG"
			// counts. Video suffixes are matched as written, so "clip.MOV" and "a.mp4" count, but
			// "clip.mov" and "a.MP4" do not. isFile keeps out folders such as the thumbnail
			// folder.
			if (file.isFile() && (endsWithOne(file.getName().toLowerCase(Locale.US), PICTURE_SUFFIXES)
					|| endsWithOne(file.getName(), VIDEO_SUFFIXES))) {
				files.add(file);
			}
		}
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// The arguments are swapped for descending order. Long.compare avoids the overflow
				// that subtracting timestamps could cause.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		return files;
	}

	private static boolean endsWithOne(String name, String[] suffixes) {
		for (String suffix : suffixes) {
			if (name.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}
}
