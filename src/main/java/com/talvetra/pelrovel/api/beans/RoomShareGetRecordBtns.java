package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class RoomShareGetRecordBtns extends BaseApiBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int use_default;
        private List<BtnsBean> btns;

        public int getUse_default() {
            return use_default;
        }

        public List<BtnsBean> getBtns() {
            return btns;
        }

        public static class BtnsBean {
            private String type;

            public String getType() {
                return type;
            }
        }
    }
}
