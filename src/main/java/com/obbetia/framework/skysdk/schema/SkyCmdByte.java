/*
 * Carries a command's header and body as two raw byte arrays and lets them cross process
 * boundaries as a Parcelable. Each array is written as an explicit length followed by the array,
 * and the creator reads them back in that same order.
 */
package com.obbetia.framework.skysdk.schema;

import android.os.Parcel;
import android.os.Parcelable;

public class SkyCmdByte implements Parcelable {
	public byte[] outHeader;
	public byte[] outBody;
	public SkyCmdByte(byte[] moutheader,byte[] moutbody) {
		this.outHeader = moutheader;
		this.outBody = moutbody;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Both arrays must be non-null at this point, because their lengths are read directly.
		dest.writeInt(outHeader.length);
		dest.writeByteArray(outHeader);
		
		dest.writeInt(outBody.length);
		dest.writeByteArray(outBody);
		
	}
	
	public static final Parcelable.Creator<SkyCmdByte> CREATOR = new Parcelable.Creator() {
		@Override
		public SkyCmdByte createFromParcel(Parcel source) {

			// The length read first sizes the buffer that readByteArray fills, so reads must
			// follow the write order exactly.
			int headerlength = source.readInt();
			byte[] array1 = new byte[headerlength];
			source.readByteArray(array1);
			
			int bodylength = source.readInt();
			byte[] array2 = new byte[bodylength];
			source.readByteArray(array2);
			
			SkyCmdByte p = new SkyCmdByte(array1,array2);
			
			return p;
		}

		@Override
		public SkyCmdByte[] newArray(int size) {
			return new SkyCmdByte[size];
		}
	};

	public byte[] getOutHeader() {
		return outHeader;
	}

	public void setOutHeader(byte[] outHeader) {
		this.outHeader = outHeader;
	}

	public byte[] getOutBody() {
		return outBody;
	}

	public void setOutBody(byte[] outBody) {
		this.outBody = outBody;
	}
}
