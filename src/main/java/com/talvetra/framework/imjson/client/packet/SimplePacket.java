/*
 * A packet made of nothing but an id string. Its byte form is that string encoded with the
 * platform default charset, it returns null as the header for every type, and its parcel holds
 * just that one string.
 */
package com.talvetra.framework.imjson.client.packet;

import android.os.Parcel;
import android.os.Parcelable;

public class SimplePacket implements Parcelable,Packet{

	private String id = null;
	/**
	 * Reads the single string that writeToParcel wrote.
	 */
	protected SimplePacket( Parcel src)
	{
		id = src.readString();
	}
	public SimplePacket(String packetString)
	{
		this.id = packetString;
	}
	@Override
	public String getId() {
		return id;
	}
	@Override
	public byte[] toBytes() {
		return id.getBytes();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
	}
	public static final Parcelable.Creator<SimplePacket> CREATOR = new Parcelable.Creator() {
		public SimplePacket createFromParcel(Parcel source) {
			return  new SimplePacket(source);
		}

		@Override
		public SimplePacket[] newArray(int size) {
			return new SimplePacket[size];
		}
	};
	@Override
	public byte[] getHeader(int headerType) {
		return null;
	}
}
