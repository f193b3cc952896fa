/*
 * Reply to a heartbeat, with action "po". Like the ping, it encodes to the single byte 0x01 under
 * protocols 2 and 3, so on those protocols the two packets give identical bytes. Other protocols
 * use the base encoding.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.packet;

import android.os.Parcel;

/**
 * @description pong包
 */

public class PongPacket extends IMJPacket {

    public PongPacket() {
        super();
        setAction("po");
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
    public byte[] encode( int protocol) {
        if (protocol == 2 || protocol == 3) {
            return new byte[] {0x01};
        }

        return super.encode( protocol);
    }

    protected PongPacket(Parcel source){
        super(source);
        setAction("po");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
    }

}
