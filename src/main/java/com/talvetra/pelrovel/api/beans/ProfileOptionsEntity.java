package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class ProfileOptionsEntity extends BaseApiBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private BulletBean bullet;
        private NoticeBean notice;
        private String roomTitle;
        private SpeakBean speak;
        private int radioEarPhone;
        private int earPhone;
        private int backgroundAlert;

        public BulletBean getBullet() {
            return bullet;
        }

        public NoticeBean getNotice() {
            return notice;
        }

        public String getRoomTitle() {
            return roomTitle;
        }

        public SpeakBean getSpeak() {
            return speak;
        }

        public int getRadioEarPhone() {
            return radioEarPhone;
        }

        public int getEarPhone() {
            return earPhone;
        }

        public int getBackgroundAlert() {
            return backgroundAlert;
        }

        public void setBackgroundAlert(int backgroundAlert) {
            this.backgroundAlert = backgroundAlert;
        }

        public static class BulletBean {
            private int remaintimes;
            private int index;
            private String text;
            private List<ListBean> list;
            private String text_desc;

            public int getRemaintimes() {
                return remaintimes;
            }

            public int getIndex() {
                return index;
            }

            public String getText() {
                return text;
            }

            public List<ListBean> getList() {
                return list;
            }

            public String getText_desc() {
                return text_desc;
            }

            public static class ListBean {
                private String productid;
                private String desc;

                public String getProductid() {
                    return productid;
                }

                public String getDesc() {
                    return desc;
                }
            }
        }

        public static class SpeakBean {
            private List<ListBeanX> list;
            private int select;

            public List<ListBeanX> getList() {
                return list;
            }

            public int getSelect() {
                return select;
            }

            public static class ListBeanX {
                private int value;
                private String name;

                public int getValue() {
                    return value;
                }

                public String getName() {
                    return name;
                }
            }

            public static class ListBean {
                private String value;

                public String getValue() {
                    return value;
                }
            }
        }

        public static class NoticeBean {
            private int text_count;
            private String text;

            public int getText_count() {
                return text_count;
            }

            public String getText() {
                return text;
            }
        }
    }
}
