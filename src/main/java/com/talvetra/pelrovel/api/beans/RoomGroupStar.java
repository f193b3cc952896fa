package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class RoomGroupStar extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<StarsEntity> stars;

        public List<StarsEntity> getStars() {
            return stars;
        }

        public static class StarsEntity {
            private String avatar;
            private String momoid;
            private String nickname;
            private int sex;
            private int age;
            private int fortune;
            private int richLevel;
            private int charm;
            private int score;

            public String getAvatar() {
                return avatar;
            }

            public String getMomoid() {
                return momoid;
            }

            public String getNickname() {
                return nickname;
            }

            public int getSex() {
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
        }
    }
}
