package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class SearchRecent extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<ListsEntity> lists;

        public List<ListsEntity> getLists() {
            return lists;
        }

        public static class ListsEntity {
            private String living_img;
            private String first_title;
            private int type;
            private String action;

            public String getLiving_img() {
                return living_img;
            }

            public String getFirst_title() {
                return first_title;
            }

            public int getType() {
                return type;
            }

            public String getAction() {
                return action;
            }
        }
    }
}
