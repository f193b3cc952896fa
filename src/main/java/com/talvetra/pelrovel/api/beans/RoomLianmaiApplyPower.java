package com.talvetra.pelrovel.api.beans;

public class RoomLianmaiApplyPower extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private int type;
        private String error_msg;
        private String noitce;

        public int getType() {
            return type;
        }

        public String getError_msg() {
            return error_msg;
        }

        public String getNoitce() {
            return noitce;
        }
    }
}
