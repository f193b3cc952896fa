package com.talvetra.pelrovel.api.beans;

public class UserProfileUploadPhoto extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private int alertmark;
        private String text;

        public int getAlertmark() {
            return alertmark;
        }

        public String getText() {
            return text;
        }
    }
}
