/*
 * Wraps a ready-made text string as a Packet that can cross process boundaries as a Parcelable.
 * The parcel holds just that one string, written and read back in the same single slot. toBytes
 * turns it into bytes with the platform default charset, while encode returns null for any
 * protocol.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.packet;

import android.os.Parcel;
import android.os.Parcelable;

public class SimplePacket implements Parcelable,Packet {

    private String content = null;

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode(int protocol) {
        return null;
    }

    protected SimplePacket(Parcel source){
        content = source.readString();
    }

    public SimplePacket(String content) {
        this.content = content;
    }



    public static final Creator<SimplePacket> CREATOR = new Creator<SimplePacket>() {
        @Override
        public SimplePacket createFromParcel(Parcel source) {
            return new SimplePacket(source);
        }

        @Override
        public SimplePacket[] newArray(int size) {
            return new SimplePacket[size];
        }
    };

    @Override
    public byte[] toBytes()
    {
        return content.getBytes();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(content);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }



}
