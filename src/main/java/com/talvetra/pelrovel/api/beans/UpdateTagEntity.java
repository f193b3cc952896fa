package com.talvetra.pelrovel.api.beans;

public class UpdateTagEntity extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String tip;

        public String getTip() {
            return tip;
        }
    }
}
