package com.talvetra.mediacore.sink;

/**
 * Stand-in for the media engine's streamer helpers: only the JSON data callback type.
 */
public class ijkStreamerUtil {

    /** Receives JSON side data of the stream. */
    public interface JsonDateCallback {
        void JsonDateCallback(byte[] data, int version, Object extra);
    }
}
