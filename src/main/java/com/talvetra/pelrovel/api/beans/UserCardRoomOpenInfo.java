package com.talvetra.pelrovel.api.beans;

public class UserCardRoomOpenInfo extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String title_addr;
        private String title_desc;

        public String getTitle_addr() {
            return title_addr;
        }

        public String getTitle_desc() {
            return title_desc;
        }
    }
}
