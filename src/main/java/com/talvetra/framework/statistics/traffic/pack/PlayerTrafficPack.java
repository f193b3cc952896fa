/*
 * Records PLAYER-scheme traffic for one URL: an optional extra string, a buffer count and the base
 * received bytes. Builder has no setter for sentBytes, so it stays 0 on built packs. build
 * requires both a URL and a positive buffer count.
 */
package com.talvetra.framework.statistics.traffic.pack;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talvetra.framework.statistics.traffic.enums.TrafficScheme;
import com.talvetra.framework.statistics.traffic.enums.TrafficType;

public class PlayerTrafficPack extends TrafficPack<PlayerTrafficPack, TrafficType.PLAYER> implements Parcelable {
    @NonNull
    private String url;
    /**
     * May be null; Parcel.writeString and readString carry a null through unchanged.
     */
    @Nullable
    private String extra;
    private int bufferCount;

    public PlayerTrafficPack() {
        super(TrafficScheme.PLAYER);
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @Nullable
    public String getExtra() {
        return extra;
    }

    public int getBufferCount() {
        return bufferCount;
    }

    public static class Builder {
        private PlayerTrafficPack pack;

        public Builder() {
            pack = new PlayerTrafficPack();
        }

        @SuppressWarnings("WeakerAccess")
        @NonNull
        public Builder setReceivedBytes(long bytes) {
            pack.receivedBytes = bytes;
            return this;
        }

        @NonNull
        public Builder setType(TrafficType.PLAYER type) {
            pack.type = type;
            return this;
        }

        @NonNull
        public Builder setUrl(@NonNull String url) {
            pack.url = url;
            return this;
        }

        @NonNull
        public Builder setExtra(@Nullable String extra) {
            pack.extra = extra;
            return this;
        }

        @NonNull
        public Builder setBufferCount(int count) {
            pack.bufferCount = count;
            return this;
        }

        @Nullable
        public PlayerTrafficPack build() {
            // Both conditions must hold: with a URL set but bufferCount 0, the result is null.
            if (pack.url == null || pack.bufferCount <= 0) {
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
        // Writes the base fields, then url, extra and bufferCount; the Parcel constructor reads
        // them in the same sequence.
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        dest.writeString(this.extra);
        dest.writeInt(this.bufferCount);
    }

    protected PlayerTrafficPack(Parcel in) {
        super(in);
        this.url = in.readString();
        this.extra = in.readString();
        this.bufferCount = in.readInt();
    }

    public static final Parcelable.Creator<PlayerTrafficPack> CREATOR = new Creator<PlayerTrafficPack>() {
        @Override
        public PlayerTrafficPack createFromParcel(Parcel in) {
            return new PlayerTrafficPack(in);
        }

        @Override
        public PlayerTrafficPack[] newArray(int size) {
            return new PlayerTrafficPack[size];
        }
    };
}
