package com.talvetra.pelrovel.api.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MmkitCommunityNews extends BaseApiBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean scrollStop;
        private String new_unread;
        private int showType;
        private String community_icon;
        private RankingBean ranking;
        private List<NewsBean> laws;
        private List<List<NewsBean>> news;

        public boolean isScrollStop() {
            return scrollStop;
        }

        public void setScrollStop(boolean scrollStop) {
            this.scrollStop = scrollStop;
        }

        public String getNew_unread() {
            return new_unread;
        }

        public int getShowType() {
            return showType;
        }

        public String getCommunity_icon() {
            return community_icon;
        }

        public RankingBean getRanking() {
            return ranking;
        }

        public List<NewsBean> getLaws() {
            return laws;
        }

        public List<List<NewsBean>> getNews() {
            return news;
        }

        public void setNew_unread(String new_unread) {
            this.new_unread = new_unread;
        }

        public static class NewsBean {
            private String title;
            private String title_color;
            private String sub_title;
            private String subtitle_color;
            @SerializedName("goto")
            private String gotoX;

            public String getTitle() {
                return title;
            }

            public String getTitle_color() {
                return title_color;
            }

            public String getSub_title() {
                return sub_title;
            }

            public String getSubtitle_color() {
                return subtitle_color;
            }

            public String getGotoX() {
                return gotoX;
            }
        }

        public static class RankingBean {
            private String icon;
            private String title;
            @SerializedName("goto")
            private String gotoX;

            public String getIcon() {
                return icon;
            }

            public String getTitle() {
                return title;
            }

            public String getGotoX() {
                return gotoX;
            }
        }
    }
}
