package com.talvetra.pelrovel.aid.beans;

/**
 * Reply of the version check: whether and how to update.
 */
public class UserSettingsCheckversion extends BaseApiBean {

    private UserSettingsCheckversion.DataEntity data;

    public UserSettingsCheckversion.DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private int code;

        private String download_url;

        private int forceFlag;

        private String name;

        private String size;

        public int getCode() {
            return code;
        }

        public String getDownload_url() {
            return download_url;
        }

        public int getForceFlag() {
            return forceFlag;
        }

        public String getName() {
            return name;
        }

        public String getSize() {
            return size;
        }
    }
}
