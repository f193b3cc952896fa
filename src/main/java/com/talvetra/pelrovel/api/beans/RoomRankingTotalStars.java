package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class RoomRankingTotalStars extends BaseApiBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String src;
        private List<StarRankBean> above_ranks;
        private List<StarRankBean> below_ranks;
        private List<StarRankBean> star_rank;
        private String sub_title;

        public String getTitle() {
            return title;
        }

        public String getSrc() {
            return src;
        }

        public List<StarRankBean> getAbove_ranks() {
            return above_ranks;
        }

        public List<StarRankBean> getBelow_ranks() {
            return below_ranks;
        }

        public List<StarRankBean> getStar_rank() {
            return star_rank;
        }

        public String getSub_title() {
            return sub_title;
        }

        public static class StarRankBean {
            private boolean self;
            private int position;
            private String avatar;
            private String nickname;
            private String momoid;
            private String sex;
            private int age;
            private int fortune;
            private int richLevel;
            private int charm;
            private String scoregap;
            private String livingmsg;
            private String hourThumb;
            private String action;

            public void setSelf(boolean self) {
                this.self = self;
            }

            public int getPosition() {
                return position;
            }

            public boolean isSelf() {
                return self;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public String getMomoid() {
                return momoid;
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

            public String getScoregap() {
                return scoregap;
            }

            public String getLivingmsg() {
                return livingmsg;
            }

            public String getHourThumb() {
                return hourThumb;
            }

            public String getAction() {
                return action;
            }
        }
    }
}
