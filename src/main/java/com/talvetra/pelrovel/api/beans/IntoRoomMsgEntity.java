package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class IntoRoomMsgEntity extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<ListEntity> announcement;
        private List<NewUserConfigsBean> newUserConfigs;
        private List<ListEntity> list;
        private List<String> actions;
        private String title;

        public List<ListEntity> getAnnouncement() {
            return announcement;
        }

        public void setAnnouncement(List<ListEntity> announcement) {
            this.announcement = announcement;
        }

        public List<NewUserConfigsBean> getNewUserConfigs() {
            return newUserConfigs;
        }

        public List<ListEntity> getList() {
            return list;
        }

        public List<String> getActions() {
            return actions;
        }

        public String getTitle() {
            return title;
        }

        public static class ListEntity {
            private String name;
            private String text;
            private String background_img;
            private String text_color;
            private boolean is_stroke;
            private int iconType;
            private int backgroundType;
            private long hoverTime;

            public String getName() {
                return name;
            }

            public String getText() {
                return text;
            }

            public String getBackground_img() {
                return background_img;
            }

            public String getText_color() {
                return text_color;
            }

            public boolean is_stroke() {
                return is_stroke;
            }

            public int getIconType() {
                return iconType;
            }

            public int getBackgroundType() {
                return backgroundType;
            }

            public long getHoverTime() {
                return hoverTime;
            }

            public void setText(String text) {
                this.text = text;
            }
        }

        public static class NewUserConfigsBean {
            private String action;
            private int type;
            private int t;

            public String getAction() {
                return action;
            }

            public int getType() {
                return type;
            }

            public int getT() {
                return t;
            }
        }

        public static class AnnouncementBean {
            private String text;

            public void setText(String text) {
                this.text = text;
            }
        }
    }
}
