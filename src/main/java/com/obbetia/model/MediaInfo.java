/*
 * Plain record for one media item with public mutable fields. clone gives shallow copies, and the
 * natural ordering sorts items by addTime.
 */
package com.obbetia.model;

import com.obbetia.media.ResourceType;

import java.io.Serializable;

/**
 * 媒体集合类的基类 图片, 视频, 音频, 文件父类
 *
 */
public class MediaInfo implements Serializable, Cloneable, Comparable<MediaInfo>
{
	public ResourceType mediaType;
	public long id;
	public long size;
	public String filePath;
	public String thumbnailPath;
	public long addTime = 0l;
	public boolean isNew = false;
	public String addTimeFormat;
	public boolean isPlaceholder = false;
	public boolean isShowMonth = false;
	public boolean isShowYear = false;
	public long lastModifyTime = 0l;
	public String md5;
	public String imagePath;
	public int duration;
	public int number = 0;
	public int isRead;
	public String fileName;
	public long tinyid;
	public String transfer_cookie;
	public String nickName;
	public String remarkNickName;
	public int binderGender;
	
	@Override
	public Object clone()
	{
		Object o = null;
		try {
			// Object.clone copies every field, sharing the String and mediaType references.
			// Because the class implements Cloneable, this call does not throw, so null is not
			// returned.
			o = super.clone();
		} catch (CloneNotSupportedException e) {

		}
		return o;
	}

	/**
	 * Orders by addTime ascending.
	 */
	@Override
	public int compareTo(MediaInfo another) {
		// Long.compare avoids the overflow that subtracting two longs and casting the result to
		// int could cause. Items left at the default addTime of 0 sort before any item with a
		// positive addTime.
		return Long.compare(this.addTime, another.addTime);
	}
	
}
