package com.dorviria.pipline.logger.model;

/**
 * One push stop log line: a fixed number of fields, each set by its FIELD_ index, written in index
 * order and separated by '|'. Fields that are not set are written empty.
 */
public class PushLiveAidStopModel {
    public static final int FIELD_TIME = 0;
    public static final int FIELD_REASON = 1;
    public static final int FIELD_TOTAL_FRAMES = 2;
    public static final int FIELD_SESSION_ID = 3;
    public static final int FIELD_STATUS_TEXT = 4;
    public static final int FIELD_DNS_SERVER = 5;

    private String[] fields = new String[6];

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
