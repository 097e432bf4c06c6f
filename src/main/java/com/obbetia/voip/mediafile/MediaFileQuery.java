/*
 * Lists image or video files that the media store records directly under a given folder. Each
 * method queries the external collection with a path-prefix filter, walks the cursor, keeps
 * existing files whose parent equals the folder, and closes the cursor in all cases.
 */
package com.obbetia.voip.mediafile;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaFileQuery {
	public static List<File> queryImgFile(Context context, String mRootPath) {
		Uri.Builder builder = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon();
		Uri uri = builder.build();
		String where = "_data LIKE ?";
		// The prefix match also catches subfolders and sibling folders sharing the prefix, so root
		// /sdcard/Pic matches /sdcard/Pictures/a.jpg; the parent check below removes these. A '%'
		// or '_' in the root acts as a wildcard.
		String[] whereArgs = new String[] { mRootPath + "%" };

		Cursor cursor = context.getContentResolver().query(uri, null, where, whereArgs, null);

		List<File> files = new ArrayList<File>();
		try {
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
					if (path != null && !TextUtils.isEmpty(path)) {
						// mRootPath must have no trailing slash, since getParent of /a/b/c.jpg is
						// /a/b. Rows whose file no longer exists are dropped.
						File file = new File(path);
						// only files directly inside the root folder, not in its subfolders
						if (file != null && file.exists() && file.getParent().equals(mRootPath)) {
							files.add(file);
						}
					}
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return files;
	}
	
	public static List<File> queryVideoFile(Context context, String mRootPath) {

		Uri.Builder builder = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon();

		Uri uri = builder.build();

		String where = "_data LIKE ?";
		String[] whereArgs = new String[] { mRootPath + "%" };
		
		// No sort order is given, so files come in the provider's default order; a null cursor
		// yields an empty list.
		Cursor cursor = context.getContentResolver().query(uri, null, where, whereArgs, null);

		List<File> files = new ArrayList<File>();

		try {
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
					if (path != null && !TextUtils.isEmpty(path)) {
						File file = new File(path);
						// only files directly inside the root folder, not in its subfolders
						if (file != null && file.exists() && file.getParent().equals(mRootPath)) {
							files.add(file);
						}
					}
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return files;
	}
}
