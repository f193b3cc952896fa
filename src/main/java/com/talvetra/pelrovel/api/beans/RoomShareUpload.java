package com.talvetra.pelrovel.api.beans;

public class RoomShareUpload extends BaseApiBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String web_url;
        private String cover;
        private String title;
        private String record;

        public String getWeb_url() {
            return web_url;
        }

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public String getRecord() {
            return record;
        }
    }
}
