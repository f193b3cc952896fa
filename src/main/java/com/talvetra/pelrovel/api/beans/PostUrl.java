package com.talvetra.pelrovel.api.beans;

public class PostUrl extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String action;

        public String getAction() {
            return action;
        }
    }
}
