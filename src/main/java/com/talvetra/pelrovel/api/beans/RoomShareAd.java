package com.talvetra.pelrovel.api.beans;

public class RoomShareAd extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String icon;
        private String title;
        private String desc;
        private String labels;
        private String encrypt;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getLabels() {
            return labels;
        }

        public String getEncrypt() {
            return encrypt;
        }
    }
}
