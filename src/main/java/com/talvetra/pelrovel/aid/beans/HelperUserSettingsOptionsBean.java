package com.talvetra.pelrovel.aid.beans;

/**
 * Reply of /user/setting/options: what the helper may offer.
 */
public class HelperUserSettingsOptionsBean extends BaseApiBean {

    private com.talvetra.pelrovel.aid.beans.HelperUserSettingsOptionsBean.DataEntity data;

    public com.talvetra.pelrovel.aid.beans.HelperUserSettingsOptionsBean.DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private String options;

        public String getOptions() {
            return options;
        }
    }

    public static class OptionsEntity {

        private int id;

        public int getId() {
            return id;
        }
    }
}
