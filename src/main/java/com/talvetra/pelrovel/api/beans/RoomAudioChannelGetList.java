package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class RoomAudioChannelGetList extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {
            private String topic_id;
            private String name;
            private String icon;
            private String head_bg_dark;
            private String head_bg;
            private List<RoomListEntity> room_list;

            public String getTopic_id() {
                return topic_id;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getHead_bg_dark() {
                return head_bg_dark;
            }

            public String getHead_bg() {
                return head_bg;
            }

            public List<RoomListEntity> getRoom_list() {
                return room_list;
            }

            public static class RoomListEntity {
                private String action;
                private String photo;
                private String name;
                private String title;

                public String getAction() {
                    return action;
                }

                public String getPhoto() {
                    return photo;
                }

                public String getName() {
                    return name;
                }

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}
