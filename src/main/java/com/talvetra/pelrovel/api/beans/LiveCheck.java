package com.talvetra.pelrovel.api.beans;

public class LiveCheck extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String action;
        private boolean isReady;
        private String roomid;

        public String getAction() {
            return action;
        }

        public boolean isIsReady() {
            return isReady;
        }

        public String getRoomid() {
            return roomid;
        }
    }
}
