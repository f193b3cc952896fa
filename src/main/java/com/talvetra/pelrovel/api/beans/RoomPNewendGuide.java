package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class RoomPNewendGuide extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<GuidesEntity> guides;
        private long show_time;
        private PlaybackEntity playback;
        private ProfileEntity profile;
        private String tougaoAction;

        public List<GuidesEntity> getGuides() {
            return guides;
        }

        public long getShow_time() {
            return show_time;
        }

        public PlaybackEntity getPlayback() {
            return playback;
        }

        public ProfileEntity getProfile() {
            return profile;
        }

        public String getTougaoAction() {
            return tougaoAction;
        }

        public void setGuides(List<GuidesEntity> guides) {
            this.guides = guides;
        }

        public static class GuidesEntity {
            private String cover;
            private int online;
            private String actions;
            private boolean audio;
            private String title;

            public String getCover() {
                return cover;
            }

            public int getOnline() {
                return online;
            }

            public String getActions() {
                return actions;
            }

            public boolean isAudio() {
                return audio;
            }

            public String getTitle() {
                return title;
            }
        }

        public static class PlaybackEntity {
            private String back_action;
            private String text;

            public String getBack_action() {
                return back_action;
            }

            public String getText() {
                return text;
            }
        }

        public static class ProfileEntity {
            private String photo;
            private String nick;
            private String momoid;
            private int followed;

            public String getPhoto() {
                return photo;
            }

            public String getNick() {
                return nick;
            }

            public String getMomoid() {
                return momoid;
            }

            public int getFollowed() {
                return followed;
            }
        }
    }
}
