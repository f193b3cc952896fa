/*
 * A "po" packet with no fields of its own. Header types 2 and 3 get the one-byte header {1}, and
 * every other type falls through to the parent, the same header rule PingPacket uses.
 */
package com.talvetra.framework.imjson.client.packet;

import android.os.Parcel;

public class PongPacket extends IMJPacket {
	public PongPacket() {
		super();
		setAction("po");
	}

	@Override
	public byte[] getHeader(int headerType) {
		if(headerType==2||headerType==3)
		{
			return new byte[]{1};
		}
		else {
			return super.getHeader(headerType);
		}
	}

	public static final Creator<PongPacket> CREATOR = new Creator<PongPacket>() {
		@Override
		public PongPacket createFromParcel(Parcel source) {
			return new PongPacket(source);
		}

		@Override
		public PongPacket[] newArray(int size) {
			return new PongPacket[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	/**
	 * Only the parent's state is read back, and the action is then set to "po" again.
	 */
	protected PongPacket(Parcel in) {
		super(in);
		setAction("po");
	}
}
