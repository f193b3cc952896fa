package com.talvetra.pelrovel.api.beans;

public class RoomIMAddrsEntity extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String im_groupid;
        private String im_serveraddr;
        private int im_serverport;

        public String getIm_groupid() {
            return im_groupid;
        }

        public String getIm_serveraddr() {
            return im_serveraddr;
        }

        public int getIm_serverport() {
            return im_serverport;
        }
    }
}
