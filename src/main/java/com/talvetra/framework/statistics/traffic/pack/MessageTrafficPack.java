/*
 * Records MESSAGE-scheme traffic as separate message and heartbeat byte counts, stamped with the
 * time of building. Only Builder or a Parcel can create a pack, because the no-arg constructor is
 * private. build returns null when neither count is positive.
 */
package com.talvetra.framework.statistics.traffic.pack;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talvetra.framework.statistics.traffic.enums.TrafficScheme;
import com.talvetra.framework.statistics.traffic.enums.TrafficType;

public class MessageTrafficPack extends TrafficPack<MessageTrafficPack, TrafficType.MESSAGE> implements Parcelable {
    private long timestamp;
    private long messageBytes;
    private long heartbeatBytes;

    private MessageTrafficPack() {
        super(TrafficScheme.MESSAGE);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getMessageBytes() {
        return messageBytes;
    }

    public long getHeartbeatBytes() {
        return heartbeatBytes;
    }

    public static class Builder {
        private MessageTrafficPack pack;

        public Builder() {
            pack = new MessageTrafficPack();
        }

        @NonNull
        public Builder setType(TrafficType.MESSAGE type) {
            pack.type = type;
            return this;
        }

        @NonNull
        public Builder setMessageBytes(long bytes) {
            pack.messageBytes = bytes;
            return this;
        }

        @NonNull
        public Builder setHeartbeatBytes(long bytes) {
            pack.heartbeatBytes = bytes;
            return this;
        }

        @Nullable
        public MessageTrafficPack build() {
            // Null only when both counts are zero or negative; 0 message bytes with 64 heartbeat
            // bytes still builds.
            if (pack.messageBytes <= 0 && pack.heartbeatBytes <= 0) {
                return null;
            }
            // The timestamp comes from System.currentTimeMillis at build time, not from the
            // traffic itself.
            pack.timestamp = System.currentTimeMillis();
            return pack;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is the base fields, then timestamp, message bytes and heartbeat bytes; the
        // Parcel constructor reads them in that order.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.timestamp);
        dest.writeLong(this.messageBytes);
        dest.writeLong(this.heartbeatBytes);
    }

    protected MessageTrafficPack(Parcel in) {
        super(in);
        this.timestamp = in.readLong();
        this.messageBytes = in.readLong();
        this.heartbeatBytes = in.readLong();
    }

    public static final Parcelable.Creator<MessageTrafficPack> CREATOR = new Creator<MessageTrafficPack>() {
        @Override
        public MessageTrafficPack createFromParcel(Parcel in) {
            return new MessageTrafficPack(in);
        }

        @Override
        public MessageTrafficPack[] newArray(int size) {
            return new MessageTrafficPack[size];
        }
    };
}
