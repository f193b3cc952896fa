package com.talvetra.pelrovel.api.beans;

public class RoomPShowStatis extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String duration;
        private int user_count;

        public String getDuration() {
            return duration;
        }

        public int getUser_count() {
            return user_count;
        }
    }
}
