package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class RoomRankingStar extends BaseApiBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private List<RanksBean> ranks;
        private StarRankBean star_rank;
        private String src;
        private String sub_title;
        private String scoreTitle;
        private boolean has_next;
        private int index;

        public String getTitle() {
            return title;
        }

        public List<RanksBean> getRanks() {
            return ranks;
        }

        public StarRankBean getStar_rank() {
            return star_rank;
        }

        public String getSrc() {
            return src;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getScoreTitle() {
            return scoreTitle;
        }

        public boolean isHas_next() {
            return has_next;
        }

        public int getIndex() {
            return index;
        }

        public static class RanksBean {
            private String momoid;
            private int online_type;
            private String avatar;
            private String nickname;
            private String sex;
            private int age;
            private int fortune;
            private int super_fortune;
            private int charm;
            private int score;
            private int position;
            private int richLevel;

            public String getMomoid() {
                return momoid;
            }

            public int getOnline_type() {
                return online_type;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getNickname() {
                return nickname;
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

            public int getSuper_fortune() {
                return super_fortune;
            }

            public int getCharm() {
                return charm;
            }

            public int getScore() {
                return score;
            }

            public int getPosition() {
                return position;
            }

            public int getRichLevel() {
                return richLevel;
            }
        }

        public static class StarRankBean {
            private int position;
            private String avatar;
            private String nickname;
            private int score;
            private String sex;
            private int age;
            private int fortune;
            private int richLevel;
            private int charm;
            private String momoid;

            public int getPosition() {
                return position;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public int getScore() {
                return score;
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

            public String getMomoid() {
                return momoid;
            }
        }
    }
}
