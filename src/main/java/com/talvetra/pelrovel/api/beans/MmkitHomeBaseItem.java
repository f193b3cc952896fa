package com.talvetra.pelrovel.api.beans;

public class MmkitHomeBaseItem {
    public static class TagBean {
        private String title;
        private String bgImgSrc;
        private String icon_url;
        private String emoji;

        public String getTitle() {
            return title;
        }

        public String getBgImgSrc() {
            return bgImgSrc;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public String getEmoji() {
            return emoji;
        }
    }
}
