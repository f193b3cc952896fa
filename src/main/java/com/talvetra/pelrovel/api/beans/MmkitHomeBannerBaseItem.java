package com.talvetra.pelrovel.api.beans;

public class MmkitHomeBannerBaseItem {
    public static class Data {
        private String background;
        private String bannerid;
        private String action;
        private String icon;
        private String icon_cover;
        private String first_title;
        private String second_title;

        public String getBackground() {
            return background;
        }

        public String getBannerid() {
            return bannerid;
        }

        public String getAction() {
            return action;
        }

        public String getIcon() {
            return icon;
        }

        public String getIcon_cover() {
            return icon_cover;
        }

        public String getFirst_title() {
            return first_title;
        }

        public String getSecond_title() {
            return second_title;
        }
    }
}
