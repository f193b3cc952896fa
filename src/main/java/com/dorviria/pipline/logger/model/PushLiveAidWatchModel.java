package com.dorviria.pipline.logger.model;

/**
 * One periodic push statistics log line: a fixed number of fields, each set by its FIELD_ index, written in index
 * order and separated by '|'. Fields that are not set are written empty.
 */
public class PushLiveAidWatchModel {
    public static final int FIELD_TIME = 0;
    public static final int FIELD_DURATION_MS = 1;
    public static final int FIELD_BITRATE = 2;
    public static final int FIELD_START_TIME_MS = 3;
    public static final int FIELD_AUDIO_ENCODE_TIME_MS = 4;
    public static final int FIELD_TOTAL_WRITE_BYTES = 5;
    public static final int FIELD_VIDEO_ENCODE_TIME_MS = 6;
    public static final int FIELD_RTT = 7;
    public static final int FIELD_PACKET_LOSS = 8;
    public static final int FIELD_JITTER = 9;
    public static final int FIELD_SEEK_COUNT = 10;
    public static final int FIELD_TOTAL_READ_BYTES = 11;
    public static final int FIELD_FRAME_RATE = 12;
    public static final int FIELD_HEIGHT = 13;
    public static final int FIELD_WIDTH = 14;
    public static final int FIELD_CPU_USAGE = 15;
    public static final int FIELD_MEMORY_USAGE = 16;
    public static final int FIELD_BUFFER_DURATION_MS = 17;
    public static final int FIELD_PAUSE_TIME = 18;
    public static final int FIELD_SESSION_ID = 19;
    public static final int FIELD_UDP_SEQ = 20;
    public static final int FIELD_UDP_RESEND_COUNT = 21;
    public static final int FIELD_UDP_RESEND_RATIO = 22;
    public static final int FIELD_UDP_SEND_COUNT = 23;
    public static final int FIELD_UDP_SEND_RATIO = 24;
    public static final int FIELD_UDP_SKIP_COUNT = 25;
    public static final int FIELD_FRAME_DROP_RATE = 26;
    public static final int FIELD_FRAME_DROP_COUNT = 27;
    public static final int FIELD_HARD_AUDIO_CODEC_NAME = 28;
    public static final int FIELD_AUDIO_CHANNEL_COUNT = 29;
    public static final int FIELD_KEY_FRAME_INTERVAL = 30;
    public static final int FIELD_QUALITY = 31;
    public static final int FIELD_CODEC_PROFILE = 32;
    public static final int FIELD_CODEC_LEVEL = 33;
    public static final int FIELD_RETRY_COUNT = 34;
    public static final int FIELD_RECONNECT_COUNT = 35;
    public static final int FIELD_ERROR_COUNT = 36;
    public static final int FIELD_DEVICE_MODEL = 37;
    public static final int FIELD_FREE_MEMORY = 38;
    public static final int FIELD_CODEC_NAME = 39;
    public static final int FIELD_APP_VERSION = 40;
    public static final int FIELD_CPU_COUNT = 41;

    private String[] fields = new String[42];

    public void setFieldCount(int count) {
        String[] resized = new String[count];
        System.arraycopy(fields, 0, resized, 0, Math.min(count, fields.length));
        fields = resized;
    }

    public void setField(int index, String value) {
        if (index >= 0 && index < fields.length) {
            fields[index] = value;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                builder.append('|');
            }
            if (fields[i] != null) {
                builder.append(fields[i]);
            }
        }
        return builder.toString();
    }
}
