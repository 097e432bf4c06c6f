/*
 * Describes one command's routing and delivery options, namely source and destination ids, the
 * command string, priority, acknowledgement and override flags, and source and ack ids, and makes
 * them Parcelable. The constructor derives cmdId from needAck and blanks the two id fields.
 * writeToParcel and the creator must keep the same field order for an object to round-trip.
 */
package com.obbetia.framework.skysdk.schema;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class SkyCmdHeader implements Parcelable {
	public String from;
	public String to;
	public String cmd;
	public Priority priority;
	public String cmdId;
	public boolean needAck;
	public boolean override;
	public String sourceId;
	public String ackId;

	/**
	 * @param mfrom
	 *            mmp src mcp id
	 * @param mto
	 *            mmp dest mcp id
	 * @param mcmd
	 *            cmd string
	 * @param priority
	 *            send cmd priority
	 * @param needack
	 *            whether the receiver should acknowledge; a cmd id is generated if so
	 * @param override
	 *            override flag
	 */
	public SkyCmdHeader(String mfrom, String mto, String mcmd, Priority priority, boolean needack, boolean override) {
		this.from = mfrom;
		this.to = mto;
		this.cmd = mcmd;
		this.priority = priority;
		this.needAck = needack;
		// An acknowledged command gets a fresh random UUID string as cmdId; otherwise cmdId is the
		// empty string.
		if (needack) {
			this.setCmdId(UUID.randomUUID().toString());
		} else {
			this.setCmdId("");
		}
		this.override = override;
		this.setAckId("");
		this.setSourceId("");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.from);
		dest.writeString(this.to);
		dest.writeString(this.cmd);
		// priority must be non-null here; it travels as its toString text and is rebuilt with
		// Priority.valueOf, so the two must agree.
		dest.writeString(this.priority.toString());
		dest.writeString(this.cmdId);
		// Each boolean is stored as one byte, 1 for true and 0 for false.
		dest.writeByte((byte) (needAck ? 1 : 0));
		dest.writeByte((byte) (override ? 1 : 0));
		dest.writeString(this.sourceId);
		dest.writeString(this.ackId);
	}

	public static final Parcelable.Creator<SkyCmdHeader> CREATOR = new Parcelable.Creator() {
		@Override
		public SkyCmdHeader createFromParcel(Parcel source) {
			// These are placeholder values only: needack is false so no UUID is generated, and
			// every field is overwritten from the parcel below.
			SkyCmdHeader p = new SkyCmdHeader("", "", "", Priority.MID, false,
					false);
			p.from = source.readString();
			p.to = source.readString();
			p.cmd = source.readString();
			p.priority = Priority.valueOf(source.readString());
			p.cmdId = source.readString();
			// Any non-zero byte reads back as true.
			p.needAck = source.readByte() != 0;
			p.override = source.readByte() != 0;
			p.setSourceId(source.readString());
			p.setAckId(source.readString());
			return p;
		}

		@Override
		public SkyCmdHeader[] newArray(int size) {
			return new SkyCmdHeader[size];
		}
	};

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public Priority getPriority() {
		return priority;
	}

	public void setPriority(Priority priority) {
		this.priority = priority;
	}

	public String getCmdId() {
		return cmdId;
	}

	/**
	 * cmdId and needAck are not linked after construction; setting either one leaves the other
	 * unchanged.
	 */
	public void setCmdId(String cmdId) {
		this.cmdId = cmdId;
	}

	public boolean isNeedAck() {
		return needAck;
	}

	public void setNeedAck(boolean needAck) {
		this.needAck = needAck;
	}

	public boolean isOverride() {
		return override;
	}

	public void setOverride(boolean override) {
		this.override = override;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getAckId() {
		return ackId;
	}

	public void setAckId(String ackId) {
		this.ackId = ackId;
	}

}
