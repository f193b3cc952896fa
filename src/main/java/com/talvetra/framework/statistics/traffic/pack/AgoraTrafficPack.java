/*
 * Records traffic under the AGORA scheme: a label, upload and download byte counts, and the time
 * the pack was built. Packs are assembled through Builder, which rejects empty traffic. They
 * travel across a Parcel with the base fields first, followed by this class's fields in a fixed
 * order.
 */
package com.talvetra.framework.statistics.traffic.pack;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talvetra.framework.statistics.traffic.enums.TrafficScheme;
import com.talvetra.framework.statistics.traffic.enums.TrafficType;

public class AgoraTrafficPack extends TrafficPack<AgoraTrafficPack, TrafficType.AGORA> implements Parcelable {
    /**
     * Set only by Builder.build or by reading a Parcel; it stays 0 otherwise.
     */
    private long timestamp;
    @NonNull
    private String label;
    private long uploadBytes;
    private long downloadBytes;

    public AgoraTrafficPack() {
        super(TrafficScheme.AGORA);
    }

    public long getTimestamp() {
        return timestamp;
    }

    @NonNull
    public String getLabel() {
        return label;
    }

    public long getUploadBytes() {
        return uploadBytes;
    }

    public long getDownloadBytes() {
        return downloadBytes;
    }

    /**
     * Fills one pack instance in place and returns that same instance from build, so setters
     * called after build still change the returned pack.
     */
    public static class Builder {
        private AgoraTrafficPack pack;

        public Builder() {
            pack = new AgoraTrafficPack();
        }

        @NonNull
        public Builder setType(TrafficType.AGORA type) {
            pack.type = type;
            return this;
        }

        @NonNull
        public Builder setLabel(@NonNull String label) {
            pack.label = label;
            return this;
        }

        @NonNull
        public Builder setUploadBytes(long bytes) {
            pack.uploadBytes = bytes;
            return this;
        }

        @NonNull
        public Builder setDownloadBytes(long bytes) {
            pack.downloadBytes = bytes;
            return this;
        }

        @Nullable
        public AgoraTrafficPack build() {
            // Returns null only when both counts are zero or negative; an upload of 0 with a
            // download of 512 still builds.
            if (pack.uploadBytes <= 0 && pack.downloadBytes <= 0) {
                return null;
            }
            // Stamps the wall-clock time of building, in milliseconds.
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
        // The base fields are written first, then this class's fields; the Parcel constructor must
        // read them in this same order.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.timestamp);
        dest.writeString(this.label);
        dest.writeLong(this.uploadBytes);
        dest.writeLong(this.downloadBytes);
    }

    /**
     * Mirrors writeToParcel: super reads the base fields, then timestamp, label, upload and
     * download are read in turn.
     */
    protected AgoraTrafficPack(Parcel in) {
        super(in);
        this.timestamp = in.readLong();
        this.label = in.readString();
        this.uploadBytes = in.readLong();
        this.downloadBytes = in.readLong();
    }

    public static final Parcelable.Creator<AgoraTrafficPack> CREATOR = new Creator<AgoraTrafficPack>() {
        @Override
        public AgoraTrafficPack createFromParcel(Parcel in) {
            return new AgoraTrafficPack(in);
        }

        @Override
        public AgoraTrafficPack[] newArray(int size) {
            return new AgoraTrafficPack[size];
        }
    };
}
