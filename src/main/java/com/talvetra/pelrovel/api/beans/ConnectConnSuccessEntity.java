package com.talvetra.pelrovel.api.beans;

public class ConnectConnSuccessEntity extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String apply_user;
        private String version;

        public String getApply_user() {
            return apply_user;
        }

        public String getVersion() {
            return version;
        }
    }
}
