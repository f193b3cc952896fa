package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class UserBackupIms extends BaseApiBean {
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String host;
        private int port;

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }
    }
}
