/*
 * A "pi" packet whose payload is always an empty byte array. Header types 2 and 3 get the single
 * byte {1}, and any other type is answered by the parent's header.
 */
package com.talvetra.framework.imjson.client.packet;

import android.os.Parcel;

public class PingPacket extends IMJPacket{

	byte[] payload;
	public PingPacket() {
		super();
		setAction("pi");
		payload = new byte[0];
	}

	public byte[] getPayload() {
		return payload;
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

	public static final Creator<PingPacket> CREATOR = new Creator<PingPacket>() {
		@Override
		public PingPacket createFromParcel(Parcel source) {
			return new PingPacket(source);
		}

		@Override
		public PingPacket[] newArray(int size) {
			return new PingPacket[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	/**
	 * The payload is not parcelled, so it is recreated empty here, and the action is set to "pi"
	 * again.
	 */
	protected PingPacket(Parcel in) {
		super(in);
		setAction("pi");
		payload = new byte[0];
	}
}
