package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class RoomRankingOnline extends BaseApiBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListsBean> lists;
        private int next_index;
        private String title;
        private int online;
        private boolean has_next;

        public List<ListsBean> getLists() {
            return lists;
        }

        public int getNext_index() {
            return next_index;
        }

        public String getTitle() {
            return title;
        }

        public int getOnline() {
            return online;
        }

        public boolean isHas_next() {
            return has_next;
        }

        public static class ListsBean {
            private String momoid;
            private int isshowbg;
            private String avatar;
            private String avatar_border;
            private String nickname;
            private String fans_gototext;
            private String sex;
            private int age;
            private int fortune;
            private int richLevel;
            private int charm;
            private List<MedalEntity> medals;
            private int active;
            private int fanlevel;
            private String fansGoto;
            private int distance;

            public String getMomoid() {
                return momoid;
            }

            public int getIsshowbg() {
                return isshowbg;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getAvatar_border() {
                return avatar_border;
            }

            public String getNickname() {
                return nickname;
            }

            public String getFans_gototext() {
                return fans_gototext;
            }

            public String getSex() {
                return sex;
            }

            public int getAge() {
                return age;
            }

            public int getFortune() {
                return fortune;
            }

            public int getRichLevel() {
                return richLevel;
            }

            public int getCharm() {
                return charm;
            }

            public List<MedalEntity> getMedals() {
                return medals;
            }

            public int getActive() {
                return active;
            }

            public int getFanlevel() {
                return fanlevel;
            }

            public String getFansGoto() {
                return fansGoto;
            }

            public int getDistance() {
                return distance;
            }
        }
    }
}
