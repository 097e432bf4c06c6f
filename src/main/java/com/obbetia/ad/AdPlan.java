/*
 * Mutable bean with only getters and setters, whose five fields line up with the enable, filename,
 * filepath, md5 and time columns of the ad table. Until they are set, enable is false and the
 * strings are null, and time is kept as text that is never parsed here.
 */
package com.obbetia.ad;

/**
 * The start-screen ad: whether it is shown, its image file and that file's MD5.
 */
public class AdPlan {

	private boolean enable;
	private String fileName;
	private String filePath;
	private String adFileMd5;
	private String time;

	public boolean getEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getAdFileMd5() {
		return adFileMd5;
	}

	public void setAdFileMd5(String adFileMd5) {
		this.adFileMd5 = adFileMd5;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
