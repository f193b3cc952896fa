/*
 * Models a room's connection and conference data. RoomProfileLink wraps one DataEntity holding
 * version numbers, int flags, three ConferenceWindowEntity layouts and a ConferenceDataEntity.
 * That object's list carries ConferenceItemEntity participants, each with its own WindowBean
 * rectangle. ConferenceItemEntity is Comparable and orders items by thumbs from highest to lowest,
 * so a sorted list puts the highest-thumbs participant first. ConferenceEntity is a separate
 * participant record that no field in this file references, and every other member is an unchecked
 * getter or setter, so unset objects stay null and numbers stay 0.
 */
package com.talvetra.pelrovel.api.beans;

import android.support.annotation.NonNull;

import java.util.List;

public class RoomProfileLink extends BaseApiBean {

    /**
     * Null until setData is called; getData returns it as is.
     */
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * The flags here (show_link_btn, conference_permissions, is_offline) are ints rather than
     * booleans, so any number passes, and an instance that never had them set reports 0.
     */
    public static class DataEntity {
        private ConferenceWindowEntity conference_window;   //个人信息子窗口结构定义
        private int link_v;              //连线版本号
        private int profile_v;           //资料版本号
        private int show_link_btn;       //是否显示连线按钮
        private ConferenceDataEntity conference_data;
        /**
         * compere_window and slaver_window reuse ConferenceWindowEntity, so all three windows
         * share one layout shape: origin, size, margin, id and time.
         */
        private ConferenceWindowEntity compere_window;
        private ConferenceWindowEntity slaver_window;
        private int conference_permissions;
        private String conference_roomid;
        private int is_offline;                        //副播弹窗实时拉流展示
        /**
         * Stored by reference, not copied, so later changes to the caller's list show through
         * getHosts.
         */
        private List<String> hosts;                  //连线多人的副播信息，用户快速構造窗口

        public void setShow_link_btn(int show_link_btn) {
            this.show_link_btn = show_link_btn;
        }

        public void setConference_permissions(int conference_permissions) {
            this.conference_permissions = conference_permissions;
        }

        public void setConference_window(ConferenceWindowEntity conference_window) {
            this.conference_window = conference_window;
        }

        public void setConference_data(ConferenceDataEntity conference_data) {
            this.conference_data = conference_data;
        }

        public void setLink_v(int link_v) {
            this.link_v = link_v;
        }

        public int getShow_link_btn() {
            return show_link_btn;
        }

        public int getConference_permissions() {
            return conference_permissions;
        }

        public ConferenceWindowEntity getConference_window() {
            return conference_window;
        }

        public int getProfile_v() {
            return profile_v;
        }

        /**
         * The parameter is named v but the value goes into profile_v, kept separate from link_v.
         */
        public void setProfile_v(int v) {
            this.profile_v = v;
        }

        public String getConference_roomid() {
            return conference_roomid;
        }

        public void setConference_roomid(String conference_roomid) {
            this.conference_roomid = conference_roomid;
        }

        public ConferenceDataEntity getConference_data() {
            return conference_data;
        }

        public int getLink_v() {
            return link_v;
        }

        public ConferenceWindowEntity getCompere_window() {
            return compere_window;
        }

        public void setCompere_window(ConferenceWindowEntity compere_window) {
            this.compere_window = compere_window;
        }

        public ConferenceWindowEntity getSlaver_window() {
            return slaver_window;
        }

        public void setSlaver_window(ConferenceWindowEntity slaver_window) {
            this.slaver_window = slaver_window;
        }

        public int getIs_offline() {
            return is_offline;
        }

        public void setIs_offline(int is_offline) {
            this.is_offline = is_offline;
        }

        public List<String> getHosts() {
            return hosts;
        }

        public void setHosts(List<String> hosts) {
            this.hosts = hosts;
        }

        /**
         * Float origin and size values plus a vertical margin; nothing here checks ranges or that
         * width and height are positive.
         */
        public static class ConferenceWindowEntity {

            private float originx;
            private float originy;
            private float size_wid;
            private float size_hgt;
            private float ymargin;
            private String masterAgoraId;
            /**
             * A long here, whereas ConferenceItemEntity keeps its timesec as an int.
             */
            private long timesec;

            public float getOriginx() {
                return originx;
            }

            public void setOriginx(float originx) {
                this.originx = originx;
            }

            public float getOriginy() {
                return originy;
            }

            public void setOriginy(float originy) {
                this.originy = originy;
            }

            public float getSize_wid() {
                return size_wid;
            }

            public void setSize_wid(float size_wid) {
                this.size_wid = size_wid;
            }

            public float getSize_hgt() {
                return size_hgt;
            }

            public void setSize_hgt(float size_hgt) {
                this.size_hgt = size_hgt;
            }

            public float getYmargin() {
                return ymargin;
            }

            public void setYmargin(float ymargin) {
                this.ymargin = ymargin;
            }

            public String getMasterAgoraId() {
                return masterAgoraId;
            }

            public void setMasterAgoraId(String masterAgoraId) {
                this.masterAgoraId = masterAgoraId;
            }

            public void setTimesec(long timesec) {
                this.timesec = timesec;
            }

            public long getTimesec() {
                return timesec;
            }
        }

        /**
         * Conference settings plus the participant list; is_auto_conn and enable are ints, so a
         * new instance reports 0 for both until they are set.
         */
        public static class ConferenceDataEntity {

            public static final int AUTO_APPLY = 1;
            private int is_auto_conn;                    //是否自动抱麦
            private int enable;                           //连线开关
            private int lines;                            /*window number*/
            private String master_cover;
            /**
             * Participant items; null until setList is called, and stored by reference.
             */
            private List<ConferenceItemEntity> list;

            public int getIs_auto_conn() {
                return is_auto_conn;
            }

            public void setIs_auto_conn(int is_auto_conn) {
                this.is_auto_conn = is_auto_conn;
            }

            public int getLines() {
                return lines;
            }

            public void setLines(int lines) {
                this.lines = lines;
            }

            public List<ConferenceItemEntity> getList() {
                return list;
            }

            public void setList(List<ConferenceItemEntity> list) {
                this.list = list;
            }

            public int getEnable() {
                return enable;
            }

            public void setEnable(int enable) {
                this.enable = enable;
            }

            public String getMaster_cover() {
                return master_cover;
            }

            public void setMaster_cover(String master_cover) {
                this.master_cover = master_cover;
            }

        }

        /**
         * A flat participant record with its own charm and fortune; unlike ConferenceItemEntity it
         * has no window and is not Comparable.
         */
        public static class ConferenceEntity {

            private String momoid;
            private String avatar;
            private String nickname;
            private int online_type;             /**实时连线状态：[-1:未在线 <1>:主播在线 <2>:副播在线 <0>:主播挂起 <3>:预留（主播离开） ]*/
            private int max_window;              //最大窗口数
            private String cover ;              //视频连麦图片
            private int charm;
            private int fortune;

            public String getMomoid() {
                return momoid;
            }

            public void setMomoid(String momoid) {
                this.momoid = momoid;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public int getOnline_type() {
                return online_type;
            }

            public void setOnline_type(int online_type) {
                this.online_type = online_type;
            }

            public int getMax_window() {
                return max_window;
            }

            public void setMax_window(int max_window) {
                this.max_window = max_window;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public int getCharm() {
                return charm;
            }

            public void setCharm(int charm) {
                this.charm = charm;
            }

            public int getFortune() {
                return fortune;
            }

            public void setFortune(int fortune) {
                this.fortune = fortune;
            }

            /**
             * Builds a debug string from momoid, avatar, nickname, online_type, max_window and
             * cover, leaving out charm and fortune. Null strings print as null inside the quotes,
             * for example nickname='null'.
             */
            @Override
            public String toString() {
                return "ConferenceEntity{" +
                        "momoid='" + momoid + '\'' +
                        ", avatar='" + avatar + '\'' +
                        ", nickname='" + nickname + '\'' +
                        ", online_type=" + online_type +
                        ", max_window=" + max_window +
                        ", cover='" + cover + '\'' +
                        '}';
            }
        }

        /**
         * A participant entry in ConferenceDataEntity's list; its natural order is descending
         * thumbs, and the SLAVE_LIVE constants name the values of slave_live.
         */
        public static class ConferenceItemEntity implements Comparable<ConferenceItemEntity> {

            /**
             * slave_live values are SLAVE_LIVE_NONE -1, SLAVE_LIVE_CLOSE 0, SLAVE_LIVE_ONLINE 1
             * and this pause value 2. A freshly built item has slave_live 0, which is
             * SLAVE_LIVE_CLOSE, until setSlave_live is called.
             */
            public static final int SLAVE_LIVE_PAUSE = 2;

            private boolean city;
            private String momoid;
            private String avatar;
            private String nickname;
            private String guest_version;
            private String master_version;
            private int slave_live;
            private int mute_type;      //是否禁麦
            private WindowBean window;
            private String agora_momoid;
            private String cover ;              //视频连麦图片
            private int charm;
            private int fortune;
            private long thumbs;
            private long score;
            /**
             * score and score_str are set separately; nothing keeps the text in step with the long
             * value.
             */
            private String score_str;
            private int timesec;
            /**
             * Stored by reference; null until setRank_avatar is called.
             */
            private List<String> rank_avatar;
            /**
             * Defaults to 0 and changes only through setPositionIndex; compareTo does not use it.
             */
            private int positionIndex;
            private String sex;
            private boolean is_mute;                //是否禁言

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public int getMute_type() {
                return mute_type;
            }

            public void setMute_type(int mute_type) {
                this.mute_type = mute_type;
            }

            /**
             * is_mute is a boolean kept apart from the int mute_type; setting one never changes
             * the other.
             */
            public boolean isIs_mute() {
                return is_mute;
            }

            public void setIs_mute(boolean is_mute) {
                this.is_mute = is_mute;
            }

            /**
             * True only when slave_live equals 2; -1, 0, 1 or any other number give false.
             */
            public boolean slaveLivePause() {
                return slave_live == SLAVE_LIVE_PAUSE;
            }

            /**
             * Declared below slaveLivePause but still usable there, since the order of member
             * declarations does not limit use inside method bodies.
             */
            public static final int SLAVE_LIVE_NONE = -1;
            public static final int SLAVE_LIVE_CLOSE = 0;
            public static final int SLAVE_LIVE_ONLINE = 1;


            public String getMomoid() {
                return momoid;
            }

            public void setMomoid(String momoid) {
                this.momoid = momoid;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getGuest_version() {
                return guest_version;
            }

            public void setGuest_version(String guest_version) {
                this.guest_version = guest_version;
            }

            public int getSlave_live() {
                return slave_live;
            }

            public void setSlave_live(int slave_live) {
                this.slave_live = slave_live;
            }

            public int getCharm() {
                return charm;
            }

            public void setCharm(int charm) {
                this.charm = charm;
            }

            public int getFortune() {
                return fortune;
            }

            public void setFortune(int fortune) {
                this.fortune = fortune;
            }

            public long getThumbs() {
                return thumbs;
            }

            public void setThumbs(long thumbs) {
                this.thumbs = thumbs;
            }

            public String getMaster_version() {
                return master_version;
            }

            public void setMaster_version(String master_version) {
                this.master_version = master_version;
            }

            public WindowBean getWindow() {
                return window;
            }

            public void setWindow(WindowBean window) {
                this.window = window;
            }

            public String getAgora_momoid() {
                return agora_momoid;
            }

            /**
             * The parameter name differs, but it writes this item's agora_momoid, which is
             * distinct from the agora_momoid inside its WindowBean.
             */
            public void setAgora_momoid(String mAgoraMomoid) {
                this.agora_momoid = mAgoraMomoid;
            }

            public void setScore(long score) {
                this.score = score;
            }

            public void setScore_str(String score_str) {
                this.score_str = score_str;
            }

            /**
             * Writes timesec despite the parameter name scoreSec.
             */
            public void setTimesec(int scoreSec) {
                this.timesec = scoreSec;
            }

            public void setRank_avatar(List<String> rank_avatar) {
                this.rank_avatar = rank_avatar;
            }

            public long getScore() {
                return score;
            }

            public String getScore_str() {
                return score_str;
            }

            public int getTimesec() {
                return timesec;
            }

            public List<String> getRank_avatar() {
                return rank_avatar;
            }


            public int getPositionIndex() {
                return positionIndex;
            }

            public void setPositionIndex(int positionIndex) {
                this.positionIndex = positionIndex;
            }

            public boolean isCity() {
                return city;
            }

            public void setCity(boolean city) {
                this.city = city;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }


            @Override
            public int compareTo(@NonNull ConferenceItemEntity other) {
                if (other.thumbs == this.thumbs)
                    return 0;
                else if (other.thumbs > this.thumbs)
                    return 1;
                else
                    return -1;
            }

            /**
             * The rectangle for one item: float origin and size plus its own agora_momoid; unlike
             * ConferenceWindowEntity it has no ymargin or timesec.
             */
            public static class WindowBean {

                /**
                 * No method here checks these coordinates against bounds, and negative or zero
                 * sizes are stored as given.
                 */
                private float originx;
                private float originy;
                private float size_wid;
                private float size_hgt;
                private String agora_momoid;

                public float getOriginx() {
                    return originx;
                }

                public void setOriginx(float originx) {
                    this.originx = originx;
                }

                public float getOriginy() {
                    return originy;
                }

                public void setOriginy(float originy) {
                    this.originy = originy;
                }

                public float getSize_wid() {
                    return size_wid;
                }

                public void setSize_wid(float size_wid) {
                    this.size_wid = size_wid;
                }

                public float getSize_hgt() {
                    return size_hgt;
                }

                public void setSize_hgt(float size_hgt) {
                    this.size_hgt = size_hgt;
                }

                public String getAgora_momoid() {
                    return agora_momoid;
                }

                public void setAgora_momoid(String agora_momoid) {
                    this.agora_momoid = agora_momoid;
                }
            }
        }
    }
}
