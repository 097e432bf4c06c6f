/*
 * Parcelable record, so a FriendInfo can cross the Binder interface; writeToParcel and the Parcel
 * constructor must handle the seven fields in the same order.
 */
package com.tencent.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A binder or friend as the video call shows it (name, picture, type), made by the device service
 * from the SDK's binder and friend records; uin is the peer's tinyid or din as text.
 */
public class FriendInfo implements Parcelable {

	public String uin;
	public String nickName;
	public String devName;
	public String headUrl;
	public int type;
	public int devType;
	public String devDiscript;

	public FriendInfo() {
	}

	public FriendInfo(String uin) {
		this.uin = uin;
	}

	/**
	 * Order is uin, nickName, devName, headUrl, type, devType, devDiscript; adding a field means
	 * changing both methods the same way, or every later field is read wrong.
	 */
	protected FriendInfo(Parcel in) {
		uin = in.readString();
		nickName = in.readString();
		devName = in.readString();
		headUrl = in.readString();
		type = in.readInt();
		devType = in.readInt();
		devDiscript = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uin);
		dest.writeString(nickName);
		dest.writeString(devName);
		dest.writeString(headUrl);
		dest.writeInt(type);
		dest.writeInt(devType);
		dest.writeString(devDiscript);
	}

	@Override
	public int describeContents() {
		// 0: the parcel holds no file descriptors.
		return 0;
	}

	/**
	 * Used by the service proxy to rebuild a returned FriendInfo from the reply parcel.
	 */
	public static final Creator<FriendInfo> CREATOR = new Creator<FriendInfo>() {
		@Override
		public FriendInfo createFromParcel(Parcel in) {
			return new FriendInfo(in);
		}

		@Override
		public FriendInfo[] newArray(int size) {
			return new FriendInfo[size];
		}
	};
}
