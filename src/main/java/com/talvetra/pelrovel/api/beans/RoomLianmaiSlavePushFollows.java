package com.talvetra.pelrovel.api.beans;

public class RoomLianmaiSlavePushFollows extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
