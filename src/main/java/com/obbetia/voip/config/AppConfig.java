/*
 * Both paths are fixed once, when the class loads, from the external storage directory at that
 * moment.
 */
package com.obbetia.voip.config;

import android.os.Environment;

/**
 * Folders of the received media: the same OBBETIA_AVENGER folder and its .VIDEO_THUMB thumbnails
 * that the device service writes to.
 */
public class AppConfig {

	public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/OBBETIA_AVENGER";

	/**
	 * Lies inside ROOT_DIR, but MediaUtils lists only the files directly in ROOT_DIR, so
	 * thumbnails never appear in the album.
	 */
	public static final String THUMB_DIR = ROOT_DIR + "/.VIDEO_THUMB";
}
