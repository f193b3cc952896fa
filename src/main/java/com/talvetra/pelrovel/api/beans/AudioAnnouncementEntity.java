package com.talvetra.pelrovel.api.beans;

public class AudioAnnouncementEntity extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String text;

        public String getText() {
            return text;
        }
    }
}
