package com.talvetra.baseutil;

/**
 * A buffer of media samples with its timestamp, handed along the pipeline.
 */
public class SavedFrames {

    // The samples; the pipeline reads the field directly
    public byte[] a;
    private long timestamp;
    private boolean encoded = true;

    public SavedFrames(byte[] data, long timestamp) {
        this.a = data;
        this.timestamp = timestamp;
    }

    public byte[] getData() {
        return a;
    }

    public int getLength() {
        return a == null ? 0 : a.length;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isEncoded() {
        return encoded;
    }

    public void setEncoded(boolean encoded) {
        this.encoded = encoded;
    }

    /**
     * A short description for logs: length and timestamp.
     */
    public String e() {
        return "len=" + getLength() + " ts=" + timestamp;
    }
}
