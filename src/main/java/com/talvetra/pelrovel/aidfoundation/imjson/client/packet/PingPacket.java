/*
 * Heartbeat packet with action "pi". For protocols 2 and 3 it encodes to the single byte 0x01, and
 * any other protocol falls back to the base encoding.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.packet;

import android.os.Parcel;

/**
 * @description 心跳包
 */

public class PingPacket extends IMJPacket {

    /**
     * Always an empty array here. It is not written to the parcel, so the parcel constructor
     * recreates it.
     */
    byte[] payload;

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public byte[] encode(int protocol) {
        if(protocol == 2 || protocol == 3){
            return new byte[] {0x01};
        }

         return super.encode( protocol);
    }

    public PingPacket() {
        super();
        setAction("pi");
        payload = new byte[]{};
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

    protected PingPacket(Parcel source){
        super(source);
        // The action is set again after the base read so that a restored copy stays a ping.
        setAction("pi");
        payload = new byte[]{};
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
    }

}
