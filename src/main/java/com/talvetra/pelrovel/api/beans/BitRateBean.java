package com.talvetra.pelrovel.api.beans;

public class BitRateBean extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private int enable;

        public int getEnable() {
            return enable;
        }
    }
}
