package com.talvetra.pelrovel.api.beans;

public class ToolUploadImg extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
