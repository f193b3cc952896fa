package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class RoomTopicSlide extends BaseApiBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListsBean> lists;
        private String more;

        public List<ListsBean> getLists() {
            return lists;
        }

        public String getMore() {
            return more;
        }

        public static class ListsBean {
            private String cover;
            private String roomid;
            private String action;
            private String people;
            private String title;

            public String getCover() {
                return cover;
            }

            public String getRoomid() {
                return roomid;
            }

            public String getAction() {
                return action;
            }

            public String getPeople() {
                return people;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
