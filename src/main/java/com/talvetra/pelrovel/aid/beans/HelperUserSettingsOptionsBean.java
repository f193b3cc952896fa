package com.talvetra.pelrovel.aid.beans;

import java.util.List;

/**
 * Reply of /user/setting/options: what the helper may offer.
 */
public class HelperUserSettingsOptionsBean extends BaseApiBean {

    private HelperUserSettingsOptionsBean.DataEntity data;

    public HelperUserSettingsOptionsBean.DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private List<HelperUserSettingsOptionsBean.OptionsEntity> options;

        public List<HelperUserSettingsOptionsBean.OptionsEntity> getOptions() {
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
