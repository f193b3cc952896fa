package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class VersionUrlsEntity extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<RoomProfile.DataEntity.UrlsEntity> urls;

        public List<RoomProfile.DataEntity.UrlsEntity> getUrls() {
            return urls;
        }
    }
}
