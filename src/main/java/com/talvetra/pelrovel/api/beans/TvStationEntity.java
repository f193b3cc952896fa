package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class TvStationEntity extends BaseApiBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<TvBean> tv;
        private int version;

        public List<TvBean> getTv() {
            return tv;
        }

        public int getVersion() {
            return version;
        }

        public static class TvBean {
            private String name;
            private String icon;
            private String head_bg;
            private String content;
            private String outside_bg;
            private String id;
            private List<StarsBean> stars;

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getHead_bg() {
                return head_bg;
            }

            public String getContent() {
                return content;
            }

            public String getOutside_bg() {
                return outside_bg;
            }

            public String getId() {
                return id;
            }

            public List<StarsBean> getStars() {
                return stars;
            }

            public static class StarsBean {
                private String momoid;
                private String roomid;
                private String source;
                private String avatar;
                private String name;
                private String title;

                public String getMomoid() {
                    return momoid;
                }

                public String getRoomid() {
                    return roomid;
                }

                public String getSource() {
                    return source;
                }

                public String getAvatar() {
                    return avatar;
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
