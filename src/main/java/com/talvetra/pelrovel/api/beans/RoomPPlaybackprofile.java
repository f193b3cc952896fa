package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class RoomPPlaybackprofile extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<StarsEntity> stars;
        private int shareable;

        public List<StarsEntity> getStars() {
            return stars;
        }

        public int getShareable() {
            return shareable;
        }

        public static class StarsEntity {
            private String name;
            private String avatar;
            private int thumbs;
            private boolean followed;
            private String starid;
            private String groupActions;

            public String getName() {
                return name;
            }

            public String getAvatar() {
                return avatar;
            }

            public int getThumbs() {
                return thumbs;
            }

            public boolean getFollowed() {
                return followed;
            }

            public String getStarid() {
                return starid;
            }

            public String getGroupActions() {
                return groupActions;
            }
        }
    }
}
