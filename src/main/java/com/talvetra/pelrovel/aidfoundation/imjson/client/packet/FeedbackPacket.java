/*
 * Builds a packet with action "ret" that carries a feedback type in field "ra" and an id in field
 * "rid", and can be written to and rebuilt from an Android Parcel.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.packet;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedbackPacket extends IMJPacket {

    public FeedbackPacket() {
        setAction("ret");
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }

    public static final Parcelable.Creator<FeedbackPacket> CREATOR = new Parcelable.Creator<FeedbackPacket>() {
        @Override
        public FeedbackPacket[] newArray(int size) {
            return new FeedbackPacket[size];
        }

        @Override
        public FeedbackPacket createFromParcel(Parcel in) {
            return new FeedbackPacket(in);
        }
    };

    /**
     * The action is set again after the parent restores its state, so a rebuilt packet is "ret".
     */
    protected FeedbackPacket(Parcel in) {
        super(in);
        setAction("ret");
    }

    /**
     * A JSONException from put is swallowed, leaving the field unset.
     */
    public void setFeedbackType(String type) {
        try {
            put("ra", type);
        } catch (org.json.JSONException ignored) {
        }
    }

    public void setFeedbackId(String id) {
        try {
            put("rid", id);
        } catch (org.json.JSONException ignored) {
        }
    }
}
