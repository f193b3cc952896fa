package com.talvetra.pelrovel.api.beans;

public class RoomPAnchorEndGuide extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String replayurl;
        private String actions_mylive;
        private String actions_myrecord;
        private String actions_mission;
        private int videoSaveShareAble;
        private String shareUrl;
        private String showSerial;
        private int playback_to_feed;
        private String nick;

        public String getReplayurl() {
            return replayurl;
        }

        public String getActions_mylive() {
            return actions_mylive;
        }

        public String getActions_myrecord() {
            return actions_myrecord;
        }

        public String getActions_mission() {
            return actions_mission;
        }

        public int getVideoSaveShareAble() {
            return videoSaveShareAble;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getShowSerial() {
            return showSerial;
        }

        public int getPlayback_to_feed() {
            return playback_to_feed;
        }

        public String getNick() {
            return nick;
        }

        public void setPlayback_to_feed(int playback_to_feed) {
            this.playback_to_feed = playback_to_feed;
        }
    }
}
