package com.talvetra.pelrovel.api.beans;

public class RoomLianmaiSlavePushTimes extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private int enable;
        private String msg;
        private String title;

        public int getEnable() {
            return enable;
        }

        public String getMsg() {
            return msg;
        }

        public String getTitle() {
            return title;
        }
    }
}
