package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class PkAudioEnterInfo extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<PkBaseEnterInfo.DataBean.PkBtnDataBean> pkBtnData;
        private String wins_text;
        private String avatar_url;
        private String goto_url;

        public List<PkBaseEnterInfo.DataBean.PkBtnDataBean> getPkBtnData() {
            return pkBtnData;
        }

        public String getWins_text() {
            return wins_text;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getGoto_url() {
            return goto_url;
        }
    }
}
