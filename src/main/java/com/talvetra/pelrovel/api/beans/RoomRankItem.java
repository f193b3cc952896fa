package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class RoomRankItem extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<RanksEntity> ranks;
        private RanksEntity star_rank;

        public List<RanksEntity> getRanks() {
            return ranks;
        }

        public RanksEntity getStar_rank() {
            return star_rank;
        }

        public static class RanksEntity {
            private int rankpos;
            private String avatar;
            private String nickname;
            private String sex;
            private int age;
            private int fortune;
            private int richLevel;
            private int charm;
            private int score;
            private String momoid;

            public int getRankpos() {
                return rankpos;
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

            public int getRichLevel() {
                return richLevel;
            }

            public int getCharm() {
                return charm;
            }

            public int getScore() {
                return score;
            }

            public String getMomoid() {
                return momoid;
            }
        }
    }
}
