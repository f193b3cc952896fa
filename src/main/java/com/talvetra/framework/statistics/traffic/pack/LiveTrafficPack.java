/*
 * Records LIVE-scheme traffic as a count plus the base sent and received bytes. It is Parcelable
 * through TrafficPack, and Builder rejects a pack whose count is not positive.
 */
package com.talvetra.framework.statistics.traffic.pack;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talvetra.framework.statistics.traffic.enums.TrafficScheme;
import com.talvetra.framework.statistics.traffic.enums.TrafficType;

public class LiveTrafficPack extends TrafficPack<LiveTrafficPack, TrafficType.LIVE> {
    private int count;

    public LiveTrafficPack() {
        super(TrafficScheme.LIVE);
    }

    public int getCount() {
        return count;
    }

    /**
     * Mutates a single pack; the object returned by build is the one the builder keeps changing.
     */
    public static class Builder {
        private LiveTrafficPack pack;

        public Builder() {
            pack = new LiveTrafficPack();
        }

        @SuppressWarnings("WeakerAccess")
        @NonNull
        public Builder setSentBytes(long bytes) {
            pack.sentBytes = bytes;
            return this;
        }

        @SuppressWarnings("WeakerAccess")
        @NonNull
        public Builder setReceivedBytes(long bytes) {
            pack.receivedBytes = bytes;
            return this;
        }

        @NonNull
        public Builder setCount(int count) {
            pack.count = count;
            return this;
        }

        @Nullable
        public LiveTrafficPack build() {
            // The byte counts are ignored here; only a count of 1 or more lets the pack through,
            // so a count of 0 returns null.
            if (pack.count <= 0) {
                return null;
            }
            return pack;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the base fields first, then count; the Parcel constructor below reads them in the
        // same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.count);
    }

    protected LiveTrafficPack(Parcel in) {
        super(in);
        this.count = in.readInt();
    }

    public static final Parcelable.Creator<LiveTrafficPack> CREATOR = new Creator<LiveTrafficPack>() {
        @Override
        public LiveTrafficPack createFromParcel(Parcel source) {
            return new LiveTrafficPack(source);
        }

        @Override
        public LiveTrafficPack[] newArray(int size) {
            return new LiveTrafficPack[size];
        }
    };
}
