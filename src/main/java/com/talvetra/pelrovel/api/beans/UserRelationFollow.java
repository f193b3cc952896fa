package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class UserRelationFollow extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String gotoFansGroup;
        private String text;

        public String getGotoFansGroup() {
            return gotoFansGroup;
        }

        public String getText() {
            return text;
        }
    }
}
