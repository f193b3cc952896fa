/*
 * A packet type that sets no action or fields of its own and adds only Parcelable plumbing, so its
 * content and parcel form are exactly those of its parent.
 */
package com.talvetra.framework.imjson.client.packet;

import android.os.Parcel;

public class QuitListPacket extends IMJPacket {
	public QuitListPacket() {
		super();
	}

	public static final Creator<QuitListPacket> CREATOR = new Creator<QuitListPacket>() {
		@Override
		public QuitListPacket createFromParcel(Parcel source) {
			return new QuitListPacket(source);
		}

		@Override
		public QuitListPacket[] newArray(int size) {
			return new QuitListPacket[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	protected QuitListPacket(Parcel in) {
		super(in);
	}
}
