package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class RoomRankLists extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<TabsEntity> tabs;

        public List<TabsEntity> getTabs() {
            return tabs;
        }

        public static class TabsEntity {
            private String rankid;
            private int type;
            private String title;

            public String getRankid() {
                return rankid;
            }

            public int getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
