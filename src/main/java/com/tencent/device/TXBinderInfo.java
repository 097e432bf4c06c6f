/*
 * Carries one binder record between Android processes as a Parcelable. The protected Parcel
 * constructor reads the six fields in exactly the order writeToParcel writes them. CREATOR is what
 * the platform calls to rebuild one instance or an array of them, and getNickName only decodes the
 * stored bytes.
 */
package com.tencent.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user bound to this device, as the device SDK reports it. The native SDK fills the fields by
 * name, so their names and types stay as they are.
 */
public class TXBinderInfo implements Parcelable {

	public static final int BINDER_TYPE_OWNER = 1;
	public static final int BINDER_TYPE_SHARER = 2;
	public static final int BINDER_TYPE_FRIEND = 3;
	/** Sync type of the binder list: owners and sharers together. */
	public static final int BINDER_TYPE_OWNER_OR_SHARER = 4;
	/** The "add a friend" tile of the contacts grid; no SDK record has it. */
	public static final int BINDER_TYPE_ADD_FRIEND = 5;

	public static final int BINDER_GENDER_MALE = 0;

	public int binder_type;
	public long tinyid;
	public byte[] nick_name;
	public int binder_gender;
	public String head_url;
	public String remark_nick_name;

	public TXBinderInfo() {
	}

	/**
	 * Reads must keep writeToParcel's order and types; moving or dropping one shifts every later
	 * field and misreads the rest.
	 */
	protected TXBinderInfo(Parcel in) {
		binder_type = in.readInt();
		tinyid = in.readLong();
		nick_name = in.createByteArray();
		binder_gender = in.readInt();
		head_url = in.readString();
		remark_nick_name = in.readString();
	}

	public String getNickName() {
		// Decodes with the platform default charset (UTF-8 on Android); a null array gives null
		// rather than an empty string.
		return nick_name == null ? null : new String(nick_name);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(binder_type);
		dest.writeLong(tinyid);
		dest.writeByteArray(nick_name);
		dest.writeInt(binder_gender);
		dest.writeString(head_url);
		dest.writeString(remark_nick_name);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<TXBinderInfo> CREATOR = new Creator<TXBinderInfo>() {
		@Override
		public TXBinderInfo createFromParcel(Parcel in) {
			return new TXBinderInfo(in);
		}

		@Override
		public TXBinderInfo[] newArray(int size) {
			return new TXBinderInfo[size];
		}
	};
}
