package com.talvetra.pelrovel.api.beans;

public class UserSettingsLists extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String actions_std;

        public String getActions_std() {
            return actions_std;
        }
    }
}
