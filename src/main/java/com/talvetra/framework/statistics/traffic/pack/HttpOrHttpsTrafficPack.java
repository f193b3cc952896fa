/*
 * Records one HTTP or HTTPS transfer: its URL, an optional content type, upload and download byte
 * counts, and a completed flag. The constructor is private, so a pack comes only from Builder or
 * from a Parcel. Builder writes both the base sent and received counts and this class's own upload
 * and download counts, which are kept as separate fields. build and buildCompleted both require a
 * URL; only buildCompleted sets the flag.
 */
package com.talvetra.framework.statistics.traffic.pack;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talvetra.framework.statistics.traffic.enums.TrafficScheme;
import com.talvetra.framework.statistics.traffic.enums.TrafficType;

public class HttpOrHttpsTrafficPack extends TrafficPack<HttpOrHttpsTrafficPack, TrafficType.HTTP> implements Parcelable {
    @NonNull
    private String url;
    /**
     * Stays false unless buildCompleted is called or the Parcel carried a 1 byte.
     */
    private boolean completed = false;
    @Nullable
    private String contentType;
    private long uploadBytes;
    private long downloadBytes;

    private HttpOrHttpsTrafficPack() {
        super(TrafficScheme.HTTP_HTTPS);
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @Nullable
    public String getContentType() {
        return contentType;
    }

    public long getUploadBytes() {
        return uploadBytes;
    }

    public long getDownloadBytes() {
        return downloadBytes;
    }

    public boolean isCompleted() {
        return completed;
    }

    public static class Builder {
        private HttpOrHttpsTrafficPack pack;

        public Builder() {
            pack = new HttpOrHttpsTrafficPack();
        }

        /**
         * This writes the base sentBytes, not uploadBytes; both can be set on the same pack.
         */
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
        public Builder setUrl(@NonNull String url) {
            pack.url = url;
            return this;
        }

        @NonNull
        public Builder setContentType(@NonNull String contentType) {
            pack.contentType = contentType;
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

        /**
         * Returns null while no URL has been set; the byte counts are not checked, so a pack with
         * all zeros still builds.
         */
        @Nullable
        public HttpOrHttpsTrafficPack build() {
            if (pack.url == null) {
                return null;
            }
            return pack;
        }

        /**
         * Applies the same URL check and then marks the pack completed. Because build returns the
         * same instance, calling it after build also flips the pack returned earlier.
         */
        @Nullable
        public HttpOrHttpsTrafficPack buildCompleted() {
            if (pack.url == null) {
                return null;
            }
            pack.completed = true;
            return pack;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        // The boolean is written as byte 1 or 0, and the constructor reads it back as true for any
        // non-zero byte.
        dest.writeByte(this.completed ? (byte) 1 : (byte) 0);
        dest.writeString(this.contentType);
        dest.writeLong(this.uploadBytes);
        dest.writeLong(this.downloadBytes);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them: base fields, url, completed,
     * contentType, upload, download.
     */
    protected HttpOrHttpsTrafficPack(Parcel in) {
        super(in);
        this.url = in.readString();
        this.completed = in.readByte() != 0;
        this.contentType = in.readString();
        this.uploadBytes = in.readLong();
        this.downloadBytes = in.readLong();
    }

    public static final Parcelable.Creator<HttpOrHttpsTrafficPack> CREATOR = new Creator<HttpOrHttpsTrafficPack>() {
        @Override
        public HttpOrHttpsTrafficPack createFromParcel(Parcel in) {
            return new HttpOrHttpsTrafficPack(in);
        }

        @Override
        public HttpOrHttpsTrafficPack[] newArray(int size) {
            return new HttpOrHttpsTrafficPack[size];
        }
    };
}
