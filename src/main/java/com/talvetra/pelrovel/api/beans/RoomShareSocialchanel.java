package com.talvetra.pelrovel.api.beans;

public class RoomShareSocialchanel extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String desc;
        private String cover;
        private String url;
        private String title;

        public String getDesc() {
            return desc;
        }

        public String getCover() {
            return cover;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }
}
