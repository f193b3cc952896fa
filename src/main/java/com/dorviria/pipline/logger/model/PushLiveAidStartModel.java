package com.dorviria.pipline.logger.model;

/**
 * One push start log line: a fixed number of fields, each set by its FIELD_ index, written in index
 * order and separated by '|'. Fields that are not set are written empty.
 */
public class PushLiveAidStartModel {
    public static final int FIELD_TIME = 0;
    public static final int FIELD_SESSION_ID = 1;
    public static final int FIELD_CPU_TIME = 2;
    public static final int FIELD_RENDER_TIME = 3;
    public static final int FIELD_CAPTURE_TIME = 4;
    public static final int FIELD_TOTAL_TIME = 5;
    public static final int FIELD_MEMORY = 6;
    public static final int FIELD_SRC_TYPE = 7;
    public static final int FIELD_TITLE = 8;
    public static final int FIELD_APP_VERSION = 9;
    public static final int FIELD_DEVICE_MODEL = 10;
    public static final int FIELD_KEY_FRAME_INTERVAL = 11;
    public static final int FIELD_QUALITY = 12;
    public static final int FIELD_HEVC = 13;

    private String[] fields = new String[14];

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
