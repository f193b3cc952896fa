package com.talvetra.pelrovel.api.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomRankingLists extends BaseApiBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int default_index;
        private List<RanksBean> ranks;

        public int getDefault_index() {
            return default_index;
        }

        public List<RanksBean> getRanks() {
            return ranks;
        }

        public static class RanksBean {
            private String union_title;
            private String name;
            private String tip;
            private StarRankBean star_rank;
            private List<ListsBean> lists;

            public String getUnion_title() {
                return union_title;
            }

            public String getName() {
                return name;
            }

            public String getTip() {
                return tip;
            }

            public StarRankBean getStar_rank() {
                return star_rank;
            }

            public List<ListsBean> getLists() {
                return lists;
            }

            public static class ListsBean {
                private int position;
                private String avatar;
                private String score;
                private String name;
                private String text;
                private boolean live;
                @SerializedName("goto")
                private String gotoX;
                private String momoid;

                public int getPosition() {
                    return position;
                }

                public String getAvatar() {
                    return avatar;
                }

                public String getScore() {
                    return score;
                }

                public String getName() {
                    return name;
                }

                public String getText() {
                    return text;
                }

                public boolean isLive() {
                    return live;
                }

                public String getGotoX() {
                    return gotoX;
                }

                public String getMomoid() {
                    return momoid;
                }
            }

            public static class StarRankBean {
                private String momoid;
                private String name;
                private int position;
                private String avatar;
                private String score;

                public String getMomoid() {
                    return momoid;
                }

                public String getName() {
                    return name;
                }

                public int getPosition() {
                    return position;
                }

                public String getAvatar() {
                    return avatar;
                }

                public String getScore() {
                    return score;
                }
            }
        }
    }
}
