/*
 * Models the response used when entering PK. The wrapper carries one DataBean with wins, avatar
 * fields, a goto URL, a pkType and an autoBox value. Buttons come from two places: a top-level
 * pkBtnData list and a CooperateDataBean with its own btns list. Both hold PkBtnDataBean nodes
 * that can nest child buttons through subBtn, reached with hasNext and getNext. Only isGotoInvite
 * and hasNext compute anything; every other accessor stores or returns a field as is.
 */
package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class PkBaseEnterInfo extends BaseApiBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * autoBox is a plain int and defaults to 0 when never set.
         */
        private int autoBox;

        private String wins_text;
        /**
         * avatar and avatar_url are separate fields with their own accessors; setting one leaves
         * the other unchanged.
         */
        private String avatar_url;

        private int wins;
        private String avatar;

        private String goto_url;
        
        public int getPkType() {
            return pkType;
        }

        public void setPkType(int pkType) {
            this.pkType = pkType;
        }

        /**
         * The field is declared after its accessors, which Java allows because field order does
         * not affect method bodies.
         */
        private int pkType;

        /**
         * Any positive pkType gives true. Zero, the default when never set, and negative values
         * give false; for example, 2 gives true and 0 gives false.
         */
        public boolean isGotoInvite() {
            return pkType > 0;
        }

        /**
         * Top-level buttons; stays null until set, so it must be checked before iterating.
         */
        private List<PkBtnDataBean> pkBtnData;

        /**
         * A second button source whose btns list uses the same PkBtnDataBean type, so the same
         * tree handling applies to it.
         */
        private CooperateDataBean cooperate;

        public int getWins() {
            return wins;
        }

        public void setWins(int wins) {
            this.wins = wins;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getAutoBox() {
            return autoBox;
        }

        public void setAutoBox(int autoBox) {
            this.autoBox = autoBox;
        }

        public List<PkBtnDataBean> getPkBtnData() {
            return pkBtnData;
        }

        public void setPkBtnData(List<PkBtnDataBean> pkBtnData) {
            this.pkBtnData = pkBtnData;
        }

        public String getWins_text() {
            return wins_text;
        }

        public void setWins_text(String wins_text) {
            this.wins_text = wins_text;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public String getGoto_url() {
            return goto_url;
        }

        public void setGoto_url(String goto_url) {
            this.goto_url = goto_url;
        }

        public CooperateDataBean getCooperate() {
            return cooperate;
        }

        public void setCooperate(CooperateDataBean cooperate) {
            this.cooperate = cooperate;
        }

        /**
         * One button node. Its own children are PkBtnDataBean instances held in subBtn, so buttons
         * can nest to any depth.
         */
        public static class PkBtnDataBean {

            /**
             * state starts at 1, which its comment marks as disabled. A button created with new,
             * or by a deserializer that calls the no-argument constructor and finds no state
             * value, therefore stays disabled until setState(0) is called.
             */
            private int state = 1; //1 : disable 0:enable

            private String name;         //btn name
            private String img;          //btn img
            private String color;        //color
            private String subtitle;     //btn subtip
            /**
             * Both subtitleShow and isShow default to 0 when not set.
             */
            private int subtitleShow;  // 0:gone 1:show
            private int isShow;          //is show
            private int inviteNum;
            private int isRedPoint;
            /**
             * sort is stored as given; nothing in this class orders buttons by it.
             */
            private int sort;
            private int subType;

            /**
             * This per-button pkType is separate from DataBean.pkType, and isGotoInvite reads only
             * the DataBean field.
             */
            private int pkType;

            private List<PkBtnDataBean> subBtn;

            /**
             * survivor_stage, the two survivor goto strings and the two survivor booleans are
             * stored independently; nothing here keeps them consistent with each other.
             */
            private int survivor_stage;

            private String survivor_description_goto;
            private String survivor_vs_goto;

            /**
             * These duplicate the names of DataBean's wins_text and avatar_url but are separate
             * per-button values.
             */
            private String wins_text;
            private String avatar_url;

            // 大逃杀
            /**
             * 是否在匹配池 中
             */
            private boolean survivor_query_is_in_match_pool;

            /**
             * 等待下一场游戏
             */
            private boolean survivor_query_is_waiting_next;

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public void setSubtitle(String subtitle) {
                this.subtitle = subtitle;
            }

            public int getSubtitleShow() {
                return subtitleShow;
            }

            public void setSubtitleShow(int subtitleShow) {
                this.subtitleShow = subtitleShow;
            }

            public int getIsShow() {
                return isShow;
            }

            public void setIsShow(int isShow) {
                this.isShow = isShow;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public int getInviteNum() {
                return inviteNum;
            }

            public void setInviteNum(int inviteNum) {
                this.inviteNum = inviteNum;
            }

            public int getIsRedPoint() {
                return isRedPoint;
            }

            public void setIsRedPoint(int isRedPoint) {
                this.isRedPoint = isRedPoint;
            }


            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            /**
             * The matching setter, setSubType, is declared further down next to the pkType
             * accessors.
             */
            public int getSubType() {
                return subType;
            }

            public int getSurvivor_stage() {
                return survivor_stage;
            }

            public void setSurvivor_stage(int survivor_stage) {
                this.survivor_stage = survivor_stage;
            }


            public String getSurvivor_description_goto() {
                return survivor_description_goto;
            }

            public void setSurvivor_description_goto(String survivor_description_goto) {
                this.survivor_description_goto = survivor_description_goto;
            }

            public String getSurvivor_vs_goto() {
                return survivor_vs_goto;
            }

            public void setSurvivor_vs_goto(String survivor_vs_goto) {
                this.survivor_vs_goto = survivor_vs_goto;
            }

            /**
             * 是否在匹配池 中
             */
            public boolean isSurvivor_query_is_in_match_pool() {
                return survivor_query_is_in_match_pool;
            }

            public void setSurvivor_query_is_in_match_pool(boolean survivor_query_is_in_match_pool) {
                this.survivor_query_is_in_match_pool = survivor_query_is_in_match_pool;
            }

            /**
             * 等待下一场游戏
             */
            public boolean isSurvivor_query_is_waiting_next() {
                return survivor_query_is_waiting_next;
            }

            public void setSurvivor_query_is_waiting_next(boolean survivor_query_is_waiting_next) {
                this.survivor_query_is_waiting_next = survivor_query_is_waiting_next;
            }

            public void setSubBtn(List<PkBtnDataBean> subBtn) {
                this.subBtn = subBtn;
            }

            /**
             * Returns true only when subBtn is non-null and has at least one element: null gives
             * false, an empty list gives false, and one child gives true. Callers should check it
             * before iterating getNext.
             */
            public boolean hasNext() {
                return subBtn != null && !subBtn.isEmpty();
            }

            /**
             * Returns the same list object passed to setSubBtn, which may be null or empty;
             * hasNext is the guard for both cases.
             */
            public List<PkBtnDataBean> getNext() {
                return subBtn;
            }

            public int getPkType() {
                return pkType;
            }

            public void setPkType(int pkType) {
                this.pkType = pkType;
            }

            public void setSubType(int subType) {
                this.subType = subType;
            }

            public String getWins_text() {
                return wins_text;
            }

            public void setWins_text(String wins_text) {
                this.wins_text = wins_text;
            }

            public String getAvatar_url() {
                return avatar_url;
            }

            public void setAvatar_url(String avatar_url) {
                this.avatar_url = avatar_url;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }
        }

        /**
         * icon and title describe the cooperate section; btns follows the same null and nesting
         * rules as pkBtnData.
         */
        public static class CooperateDataBean {

            private String icon;
            private String title;
            private List<PkBtnDataBean> btns;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public List<PkBtnDataBean> getBtns() {
                return btns;
            }

            public void setBtns(List<PkBtnDataBean> btns) {
                this.btns = btns;
            }
        }
    }
}
