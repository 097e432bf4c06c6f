/*
 * Fetches a thumbnail bitmap for a video file and resizes it to the width and height fixed when
 * the object was constructed.
 */
package com.obbetia.framework.skysdk.android;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

public class SkyThumbnailUtil {
	private int thumbWidth;
	private int thumbHeight;
	public SkyThumbnailUtil(int width,int height){
		thumbWidth = width;
		thumbHeight = height;
	}
	/**
	 * 根据视频的路径获取视频缩略图
	 *
	 * @param filePath
	 *            路径
	 * @return Bitmap 视频缩略图
	 *
	 * （宽高固定）
	 */
	public Bitmap createVideoThumbnail(String filePath) {
		Bitmap bitmap = null;
		bitmap = ThumbnailUtils.createVideoThumbnail(filePath,
				MediaStore.Video.Thumbnails.MINI_KIND);
		// ThumbnailUtils yields null when no frame can be taken from the file, and that null is
		// returned unchanged.
		if (bitmap != null) {	
			Bitmap src = bitmap;
			// Scales to exactly thumbWidth by thumbHeight without keeping the aspect ratio and
			// without filtering, so only the resized bitmap stays alive.
			bitmap = Bitmap.createScaledBitmap(src, thumbWidth,
					thumbHeight, false);
			// createScaledBitmap may hand back the source itself
			if (bitmap != src) {
				src.recycle();
			}
		}
		return bitmap;
	}
	/**
	 * 暂时不支持
	 * @param filePath
	 * @return null
	 */
	public Bitmap createAlbumThumbnail(String filePath) {
		return null;
	}
	
}
