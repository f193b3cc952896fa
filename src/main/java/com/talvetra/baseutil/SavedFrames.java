package com.talvetra.baseutil;

/**
 * A buffer of media samples with its timestamp, handed along the pipeline.
 */
public class SavedFrames {

    private byte[] data;
    private long timestamp;
    private boolean encoded = true;

    public SavedFrames(byte[] data, long timestamp) {
        this.data = data;
        this.timestamp = timestamp;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return data == null ? 0 : data.length;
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
