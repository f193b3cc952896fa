package com.talvetra.pelrovel.api.beans;

public class ContributionStatusEntity extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private boolean followed;
        private boolean joinedFsq;
        private String action;

        public boolean isFollowed() {
            return followed;
        }

        public boolean isJoinedFsq() {
            return joinedFsq;
        }

        public String getAction() {
            return action;
        }
    }
}
