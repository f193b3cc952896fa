package com.talvetra.pelrovel.api.beans;

public class RoomLianmaiEndEntity extends BaseApiBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String thumbs;
        private FansBean fans;
        private TimeBean time;

        public String getThumbs() {
            return thumbs;
        }

        public FansBean getFans() {
            return fans;
        }

        public TimeBean getTime() {
            return time;
        }

        public static class FansBean {
            private String text;
            private int increment;

            public String getText() {
                return text;
            }

            public int getIncrement() {
                return increment;
            }
        }

        public static class TimeBean {
            private String text;
            private String duration;

            public String getText() {
                return text;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }
        }
    }
}
