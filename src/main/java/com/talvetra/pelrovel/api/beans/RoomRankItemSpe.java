package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class RoomRankItemSpe extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<UsersEntity> users;
        private int next;

        public List<UsersEntity> getUsers() {
            return users;
        }

        public int getNext() {
            return next;
        }

        public static class UsersEntity {
            private String momoid;
            private String avatar;
            private String nickname;
            private String sex;
            private int age;
            private int fortune;
            private int richLevel;
            private int charm;
            private List<MedalEntity> medals;

            public String getMomoid() {
                return momoid;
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

            public List<MedalEntity> getMedals() {
                return medals;
            }
        }
    }
}
