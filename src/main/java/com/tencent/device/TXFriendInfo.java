/*
 * Carries one friend-device record between Android processes as a Parcelable, read and written in
 * the same fixed field order, with two getters that decode the byte-array names into strings.
 */
package com.tencent.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Another device that is a friend of this one or asks to become one, as the device SDK reports it.
 * The native SDK fills the fields by name, so their names and types stay as they are.
 */
public class TXFriendInfo implements Parcelable {

	public long friend_din;
	public byte[] device_name;
	public byte[] admin_remark;
	public String head_url;
	public int device_type;
	public String str_device_type;

	public TXFriendInfo() {
	}

	/**
	 * Must mirror writeToParcel field for field; both byte arrays are read with createByteArray,
	 * so a null written there comes back as null.
	 */
	protected TXFriendInfo(Parcel in) {
		friend_din = in.readLong();
		device_name = in.createByteArray();
		admin_remark = in.createByteArray();
		head_url = in.readString();
		device_type = in.readInt();
		str_device_type = in.readString();
	}

	public String getAdminRemark() {
		// Both getters decode with the platform default charset and pass null through instead of
		// turning it into an empty string.
		return admin_remark == null ? null : new String(admin_remark);
	}

	public String getDeviceName() {
		return device_name == null ? null : new String(device_name);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(friend_din);
		dest.writeByteArray(device_name);
		dest.writeByteArray(admin_remark);
		dest.writeString(head_url);
		dest.writeInt(device_type);
		dest.writeString(str_device_type);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<TXFriendInfo> CREATOR = new Creator<TXFriendInfo>() {
		@Override
		public TXFriendInfo createFromParcel(Parcel in) {
			return new TXFriendInfo(in);
		}

		@Override
		public TXFriendInfo[] newArray(int size) {
			return new TXFriendInfo[size];
		}
	};
}
