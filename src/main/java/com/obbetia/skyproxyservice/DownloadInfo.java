/*
 * Carries one download's details between Android components as a Parcelable: ids, title, source,
 * quality, status, error code, speed, progress and size. writeToParcel and readFromParcel move the
 * same ten fields in the same order, four strings and then six ints. CREATOR rebuilds an instance
 * through the private Parcel constructor. Values are stored as given, with no range checks.
 */
package com.obbetia.skyproxyservice;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadInfo implements Parcelable {

	private String movieId;
	private String title;
	private String wsource;
	private String tvid;
	private int qality;
	private int status;
	private int errcode;
	private int speed;
	private int progress;
	private int filesize;

	/**
	 * The Parcelable contract requires this static field, because the system finds it by name to
	 * unmarshal DownloadInfo objects.
	 */
	public static final Parcelable.Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {

		@Override
		public DownloadInfo createFromParcel(Parcel source) {
			return new DownloadInfo(source);
		}

		@Override
		public DownloadInfo[] newArray(int size) {
			return new DownloadInfo[size];
		}

	};

	/**
	 * Builds an empty instance to be filled through the setters; strings start null and ints start
	 * at 0.
	 */
	public DownloadInfo() {
	}

	private DownloadInfo(Parcel source) {
		readFromParcel(source);
	}

	@Override
	public int describeContents() {

		return 0;
	}

	/**
	 * The field order here is the wire format. Adding or reordering a field needs the same change
	 * in readFromParcel, or every later value lands in the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(movieId);
		dest.writeString(title);
		dest.writeString(wsource);
		dest.writeString(tvid);
		dest.writeInt(qality);
		dest.writeInt(status);
		dest.writeInt(errcode);
		dest.writeInt(speed);
		dest.writeInt(progress);
		dest.writeInt(filesize);
	}

	/**
	 * This is public so an existing instance can be refilled from a parcel written by
	 * writeToParcel; it overwrites every field.
	 */
	public void readFromParcel(Parcel source) {
		movieId = source.readString();
		title = source.readString();
		wsource = source.readString();
		tvid = source.readString();

		qality = source.readInt();
		status = source.readInt();
		errcode = source.readInt();
		speed = source.readInt();
		progress = source.readInt();
		filesize = source.readInt();
	}

	public String getMovieId() {
		return movieId;
	}

	public String getMovieTitle() {
		return title;
	}

	public String getMovieSource() {
		return wsource;
	}

	public String getTvId() {
		return tvid;
	}

	public int getMovieQality() {
		return qality;
	}

	public int getSatus() {
		return status;
	}

	public int getErrCode() {
		return errcode;
	}

	public int getSpeed() {
		return speed;
	}

	public int getProgress() {
		return progress;
	}

	public int getFileSize() {
		return filesize;
	}

	// set
	public void setMovideId(String movieId) {
		this.movieId = movieId;
	}

	public void setMovieTitle(String title) {
		this.title = title;
	}

	public void setMovieSource(String wsource) {
		this.wsource = wsource;
	}

	public void setTvId(String tvid) {
		this.tvid = tvid;
	}

	public void setMovieQality(int qality) {
		this.qality = qality;
	}

	public void setSatus(int status) {
		this.status = status;
	}

	public void setErrCode(int errcode) {
		this.errcode = errcode;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setFileSize(int filesize) {
		this.filesize = filesize;
	}

}
