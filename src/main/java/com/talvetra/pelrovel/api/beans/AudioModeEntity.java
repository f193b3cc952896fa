package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class AudioModeEntity extends BaseApiBean {
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String url;
        private int provider;
        private String protocol;
        private int quality;
        private String urlid;
        private int encryptType;

        public String getUrl() {
            return url;
        }

        public int getProvider() {
            return provider;
        }

        public String getProtocol() {
            return protocol;
        }

        public int getQuality() {
            return quality;
        }

        public String getUrlid() {
            return urlid;
        }

        public int getEncryptType() {
            return encryptType;
        }
    }
}
