/*
 * Base for one traffic record, holding the scheme, an optional sub-type E, the network, and sent
 * and received byte counts. Subclasses pass their scheme to the constructor and set type and the
 * byte counts through their builders. network is set separately through setNetwork. In the Parcel
 * the base fields come first, so each subclass calls super before writing or reading its own
 * fields.
 */
package com.talvetra.framework.statistics.traffic.pack;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talvetra.framework.statistics.traffic.enums.TrafficNetwork;
import com.talvetra.framework.statistics.traffic.enums.TrafficScheme;

/**
 * 单次流量包
 */
public abstract class TrafficPack<T extends TrafficPack, E extends Enum> implements Parcelable {
    @NonNull
    private TrafficScheme scheme;
    @Nullable
    protected E type;
    /**
     * Marked non-null, but it stays null until setNetwork is called.
     */
    @NonNull
    private TrafficNetwork network;
    protected long sentBytes;
    protected long receivedBytes;

    /**
     * Leaves scheme unset; the subclasses shown use the scheme constructor or the Parcel
     * constructor instead.
     */
    protected TrafficPack() {
    }

    protected TrafficPack(@NonNull TrafficScheme scheme) {
        this.scheme = scheme;
    }

    @NonNull
    public TrafficScheme getScheme() {
        return scheme;
    }

    @Nullable
    public E getType() {
        return type;
    }

    @NonNull
    public TrafficNetwork getNetwork() {
        return network;
    }

    public void setNetwork(@NonNull TrafficNetwork network) {
        this.network = network;
    }

    public long getSentBytes() {
        return sentBytes;
    }

    public long getReceivedBytes() {
        return receivedBytes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three enums go in as Serializable, so a null type or network is written and read
        // back as null.
        dest.writeSerializable(this.scheme);
        dest.writeSerializable(this.type);
        dest.writeSerializable(this.network);
        dest.writeLong(this.sentBytes);
        dest.writeLong(this.receivedBytes);
    }

    protected TrafficPack(Parcel in) {
        this.scheme = (TrafficScheme) in.readSerializable();
        // This cast is unchecked; the value read is whatever enum the writer stored in type.
        this.type = (E) in.readSerializable();
        this.network = (TrafficNetwork) in.readSerializable();
        this.sentBytes = in.readLong();
        this.receivedBytes = in.readLong();
    }
}
