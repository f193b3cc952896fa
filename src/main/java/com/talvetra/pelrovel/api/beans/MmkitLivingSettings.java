package com.talvetra.pelrovel.api.beans;

public class MmkitLivingSettings extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private int notice_status;
        private int notice_office;

        public int getNotice_status() {
            return notice_status;
        }

        public int getNotice_office() {
            return notice_office;
        }
    }
}
