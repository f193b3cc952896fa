/*
 * Feedback packet: an IMJPacket whose action is "ret" in both constructors, and which can be
 * carried through an Android Parcel.
 */
package com.talvetra.framework.imjson.client.packet;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 反馈包
 */
public class FeedbackPacket extends
        IMJPacket {
    /**
     * Parcelable factory. createFromParcel rebuilds the packet through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<FeedbackPacket> CREATOR = new Parcelable.Creator<FeedbackPacket>() {

        public FeedbackPacket newPacket(Parcel source) {
            return new FeedbackPacket(source);
        }

        public FeedbackPacket[] newPacketArray(int size) {
            return new FeedbackPacket[size];
        }

        @Override
        public FeedbackPacket createFromParcel(Parcel source) {
            return newPacket(source);
        }

        @Override
        public FeedbackPacket[] newArray(int size) {
            return newPacketArray(size);
        }

    };

    public FeedbackPacket() {
        super();
        setAction("ret");
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Sets the action after the base fields are read, so a restored packet is a "ret" whatever
     * action the parcel held.
     */
    protected FeedbackPacket(Parcel in) {
        super(in);
        setAction("ret");
    }
}
