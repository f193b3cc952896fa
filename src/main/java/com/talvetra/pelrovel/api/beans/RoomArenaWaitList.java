package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class RoomArenaWaitList extends BaseApiBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BtnListBean> btnList;
        private boolean isRejectInvite;

        public List<BtnListBean> getBtnList() {
            return btnList;
        }

        public boolean isIsRejectInvite() {
            return isRejectInvite;
        }

        public static class BtnListBean {
            private String name;
            private int inviteNum;
            private String type;
            private List<ListBean> list;

            public String getName() {
                return name;
            }

            public int getInviteNum() {
                return inviteNum;
            }

            public String getType() {
                return type;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                private int type;
                private String avatar;
                private String sex;
                private String nickname;
                private String subtitle;
                private String desc;
                private String momoid;
                private String roomid;

                public int getType() {
                    return type;
                }

                public String getAvatar() {
                    return avatar;
                }

                public String getSex() {
                    return sex;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getSubtitle() {
                    return subtitle;
                }

                public String getDesc() {
                    return desc;
                }

                public String getMomoid() {
                    return momoid;
                }

                public String getRoomid() {
                    return roomid;
                }

                public void setType(int type) {
                    this.type = type;
                }
            }
        }
    }
}
