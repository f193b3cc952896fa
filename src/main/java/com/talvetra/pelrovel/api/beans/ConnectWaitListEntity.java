package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class ConnectWaitListEntity extends BaseApiBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int lines;
        private int enable;
        private String lines_msg;
        private List<WaitListBean> connected_list;
        private List<WaitListBean> wait_list;
        private List<WaitListBean> invite_list;
        private WaitListBean connecting_list;
        private boolean next;
        private int wait_count;
        private String src;

        public int getLines() {
            return lines;
        }

        public int getEnable() {
            return enable;
        }

        public String getLines_msg() {
            return lines_msg;
        }

        public List<WaitListBean> getConnected_list() {
            return connected_list;
        }

        public List<WaitListBean> getWait_list() {
            return wait_list;
        }

        public List<WaitListBean> getInvite_list() {
            return invite_list;
        }

        public WaitListBean getConnecting_list() {
            return connecting_list;
        }

        public boolean isNext() {
            return next;
        }

        public int getWait_count() {
            return wait_count;
        }

        public String getSrc() {
            return src;
        }

        public static class WaitListBean extends RoomRankingStar.DataBean.RanksBean {
            private String score_str;
            private int timesec;
            private String avator;

            public String getScore_str() {
                return score_str;
            }

            public int getTimesec() {
                return timesec;
            }

            public String getAvator() {
                return avator;
            }
        }
    }
}
