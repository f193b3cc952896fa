/*
 * Holds a user card as plain mutable data: an outer object whose one data field points at a
 * DataBean, which holds the profile values and refers to small nested beans for VIP, SVIP, a
 * yearly medal and three progress gaps. Nothing is computed or checked; every getter returns
 * exactly what the matching setter last stored. The setters keep the references they are given
 * rather than copies, so nested beans and the medal list stay shared with whoever passed them in.
 * Fields that are never set keep Java defaults: null for objects and strings, 0 for ints and false
 * for booleans.
 */
package com.talvetra.pelrovel.api.beans;

import java.util.List;

/**
 * Adds only the data reference on top of BaseApiBean; nothing in this class reads or changes
 * inherited state.
 */
public class UserCardLite extends BaseApiBean {

    /**
     * Stays null until setData is called, so code reading getData must handle a card with no
     * payload.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built without an outer UserCardLite instance; the outer class
     * reaches it only through data. Field names mix camel case and underscores, and most accessors
     * copy each field's spelling, so renaming a field means renaming its accessor pair to match.
     */
    public static class DataBean {

        private String momoid;
        /**
         * An int count kept apart from the String fans_num further down; this class never syncs
         * the two, so they can disagree.
         */
        private int fansCount;
        /**
         * Flags here and below, such as followed, is_black, is_guard, is_admin, is_silence and
         * is_zhubo, are ints rather than booleans, so any int can be stored, not just 0 or 1, and
         * an unset flag reads as 0.
         */
        private int followed;
        private String fans_title;
        private String distance;
        private int is_black;
        private VipBean vip;
        private String fans_num;
        private String fans_goto;
        private String constellation;
        private String credentials;
        private String place;
        private String fans_levelbackground;
        private YearStarBean medal;//年度明星
        private String fans_levelforward;
        private String thumbs;
        private String displayid;
        private String photo;
        private String charmlevlbackgd;
        /**
         * Its reader is named is_show_intive() instead of getIs_show_intive or isIs_show_intive,
         * so it does not pair with setIs_show_intive under the usual get, is and set naming.
         */
        private boolean is_show_intive;
        private String avatar_border;
        private String city;
        private int is_guard;
        private int fortune;
        private int age;
        private boolean show_vip_report;
        private String sex;
        private String monththumb;
        private SvipBean svip;
        private int charm;
        private String richlevlbackgd;//富豪等级勋章背景色
        private String fortlevlbackgd;
        private String certifi_info;
        private GapCharmBean gap_charm;
        private String nick;
        private String sign;
        private int is_medal;
        private String fansfontcolor;
        private int is_certified;
        private String certif_icon;
        private GapFortuneBean gap_fortune;
        private GapFansBean gap_fans;//粉丝缺口
        private int identity;
        private int is_admin;
        private int is_silence;
        private int is_mystery;
        private String gotoFansGroup;
        private int is_zhubo;
        private String new_soldiers;//萌新助攻
        private String ranks;//专属头衔
        /**
         * Has no access modifier, so any class in this package can read or write room_goto
         * directly without going through getRoom_goto or setRoom_goto.
         */
        String room_goto;
        /**
         * A list separate from the single YearStarBean in medal; it starts as null, not as an
         * empty list.
         */
        private List<MedalEntity> medals;//主播勋章
        private int richLevel;


        /**
         * Returns the stored list itself, so changes made through the returned list show up in
         * every later call.
         */
        public List<MedalEntity> getMedals() {
            return medals;
        }

        /**
         * Keeps the caller's list reference, so later edits the caller makes to that list are seen
         * here too; passing null clears it.
         */
        public void setMedals(List<MedalEntity> medals) {
            this.medals = medals;
        }

        public String getRoom_goto() {
            return room_goto;
        }

        public void setRoom_goto(String room_goto) {
            this.room_goto = room_goto;
        }

        public int getIs_mystery() {
            return is_mystery;
        }

        public void setIs_mystery(int is_mystery) {
            this.is_mystery = is_mystery;
        }

        public String getAvatar_border() {
            return avatar_border;
        }

        public void setAvatar_border(String avatar_border) {
            this.avatar_border = avatar_border;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public int getIs_guard() {
            return is_guard;
        }

        public void setIs_guard(int is_guard) {
            this.is_guard = is_guard;
        }

        public int getIs_medal() {
            return is_medal;
        }

        public void setIs_medal(int is_medal) {
            this.is_medal = is_medal;
        }

        public String getCertifi_info() {
            return certifi_info;
        }

        public void setCertifi_info(String certifi_info) {
            this.certifi_info = certifi_info;
        }

        public int getIs_certified() {
            return is_certified;
        }

        public void setIs_certified(int is_certified) {
            this.is_certified = is_certified;
        }

        public String getCertif_icon() {
            return certif_icon;
        }

        public void setCertif_icon(String certif_icon) {
            this.certif_icon = certif_icon;
        }

        public String getConstellation() {
            return constellation;
        }

        public void setConstellation(String constellation) {
            this.constellation = constellation;
        }

        public String getMomoid() {
            return momoid;
        }

        public void setMomoid(String momoid) {
            this.momoid = momoid;
        }

        public String getDisplayid() {
            return displayid;
        }

        public void setDisplayid(String displayid) {
            this.displayid = displayid;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getFortune() {
            return fortune;
        }

        public void setFortune(int fortune) {
            this.fortune = fortune;
        }

        public int getCharm() {
            return charm;
        }

        public void setCharm(int charm) {
            this.charm = charm;
        }

        public String getRichlevlbackgd() {
            return richlevlbackgd;
        }

        public void setRichlevlbackgd(String richlevlbackgd) {
            this.richlevlbackgd = richlevlbackgd;
        }

        public String getFortlevlbackgd() {
            return fortlevlbackgd;
        }

        public void setFortlevlbackgd(String fortlevlbackgd) {
            this.fortlevlbackgd = fortlevlbackgd;
        }

        public String getCharmlevlbackgd() {
            return charmlevlbackgd;
        }

        public void setCharmlevlbackgd(String charmlevlbackgd) {
            this.charmlevlbackgd = charmlevlbackgd;
        }

        public String getThumbs() {
            return thumbs;
        }

        public void setThumbs(String thumbs) {
            this.thumbs = thumbs;
        }

        public int getFollowed() {
            return followed;
        }

        public void setFollowed(int followed) {
            this.followed = followed;
        }

        public int getIs_admin() {
            return is_admin;
        }

        public void setIs_admin(int is_admin) {
            this.is_admin = is_admin;
        }

        public int getIs_silence() {
            return is_silence;
        }

        public void setIs_silence(int is_silence) {
            this.is_silence = is_silence;
        }

        public int getIdentity() {
            return identity;
        }

        public void setIdentity(int identity) {
            this.identity = identity;
        }

        public String getGotoFansGroup() {
            return gotoFansGroup;
        }

        public void setGotoFansGroup(String gotoFansGroup) {
            this.gotoFansGroup = gotoFansGroup;
        }

        public String getPlace() {
            return place;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public String getCredentials() {
            return credentials;
        }

        public void setCredentials(String credentials) {
            this.credentials = credentials;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getMonththumb() {
            return monththumb;
        }

        public void setMonththumb(String monththumb) {
            this.monththumb = monththumb;
        }

        /**
         * getFanscount and setFanscount work on the same fansCount field as getFansCount and
         * setFansCount further down, so a write through either pair is read back by both; for
         * example, setFanscount(12) followed by getFansCount() returns 12.
         */
        public int getFanscount() {
            return fansCount;
        }

        public void setFanscount(int fansCount) {
            this.fansCount = fansCount;
        }

        public VipBean getVip() {
            return vip;
        }

        public void setVip(VipBean vip) {
            this.vip = vip;
        }

        public SvipBean getSvip() {
            return svip;
        }

        public void setSvip(SvipBean svip) {
            this.svip = svip;
        }

        /**
         * Returns the boolean as stored, false when never set; see the field for how this name
         * differs from the setter's.
         */
        public boolean is_show_intive() {
            return is_show_intive;
        }

        public void setIs_show_intive(boolean is_show_intive) {
            this.is_show_intive = is_show_intive;
        }

        public GapCharmBean getGap_charm() {
            return gap_charm;
        }

        public void setGap_charm(GapCharmBean gap_charm) {
            this.gap_charm = gap_charm;
        }

        public GapFortuneBean getGap_fortune() {
            return gap_fortune;
        }

        public void setGap_fortune(GapFortuneBean gap_fortune) {
            this.gap_fortune = gap_fortune;
        }

        public int getIs_black() {
            return is_black;
        }

        public void setIs_black(int is_black) {
            this.is_black = is_black;
        }

        /**
         * Second accessor pair over fansCount, alongside getFanscount and setFanscount; removing
         * either pair leaves the field reachable only through the other spelling.
         */
        public int getFansCount() {
            return fansCount;
        }

        public void setFansCount(int fansCount) {
            this.fansCount = fansCount;
        }

        public GapFansBean getGap_fans() {
            return gap_fans;
        }

        public void setGap_fans(GapFansBean gap_fans) {
            this.gap_fans = gap_fans;
        }

        public String getFans_title() {
            return fans_title;
        }

        public void setFans_title(String fans_title) {
            this.fans_title = fans_title;
        }

        public String getFans_num() {
            return fans_num;
        }

        public void setFans_num(String fans_num) {
            this.fans_num = fans_num;
        }

        public String getFans_levelforward() {
            return fans_levelforward;
        }

        public void setFans_levelforward(String fans_levelforward) {
            this.fans_levelforward = fans_levelforward;
        }

        public String getFans_levelbackground() {
            return fans_levelbackground;
        }

        public void setFans_levelbackground(String fans_levelbackground) {
            this.fans_levelbackground = fans_levelbackground;
        }

        public String getFans_goto() {
            return fans_goto;
        }

        public void setFans_goto(String fans_goto) {
            this.fans_goto = fans_goto;
        }

        public int getIs_zhubo() {
            return is_zhubo;
        }

        public void setIs_zhubo(int is_zhubo) {
            this.is_zhubo = is_zhubo;
        }

        /**
         * Unlike is_show_intive, this boolean follows the is-prefix reader and set-prefix writer
         * pattern, giving a show_vip_report property by bean naming.
         */
        public boolean isShow_vip_report() {
            return show_vip_report;
        }

        public void setShow_vip_report(boolean show_vip_report) {
            this.show_vip_report = show_vip_report;
        }

        /**
         * Returns the single YearStarBean held in medal, not an entry from the medals list.
         */
        public YearStarBean getMedal() {
            return medal;
        }

        public void setMedal(YearStarBean medal) {
            this.medal = medal;
        }

        public String getNew_soldiers() {
            return new_soldiers;
        }

        public void setNew_soldiers(String new_soldiers) {
            this.new_soldiers = new_soldiers;
        }

        public String getRanks() {
            return ranks;
        }

        public void setRanks(String ranks) {
            this.ranks = ranks;
        }

        public String getFansfontcolor() {
            return fansfontcolor;
        }

        public void setFansfontcolor(String fansfontcolor) {
            this.fansfontcolor = fansfontcolor;
        }

        public int getRichLevel() {
            return richLevel;
        }

        public void setRichLevel(int richLevel) {
            this.richLevel = richLevel;
        }

        /**
         * Three strings, icon, action and stat_id, each null until set; the class checks none of
         * them.
         */
        public static class YearStarBean {

            private String icon;
            private String action;
            private String stat_id;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public String getStat_id() {
                return stat_id;
            }

            public void setStat_id(String stat_id) {
                this.stat_id = stat_id;
            }
        }

        /**
         * Holds an int percent plus nextgap and text strings. It has the same shape as
         * GapCharmBean but is a separate type, so one cannot be assigned where the other is
         * expected.
         */
        public static class GapFansBean {

            /**
             * Stored as given with no range check, so values outside 0 to 100 pass through
             * unchanged.
             */
            private int percent;
            private String nextgap;
            private String text;

            public int getPercent() {
                return percent;
            }

            public void setPercent(int percent) {
                this.percent = percent;
            }

            public String getNextgap() {
                return nextgap;
            }

            public void setNextgap(String nextgap) {
                this.nextgap = nextgap;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }

        /**
         * Carries the same percent, nextgap and text fields as the other two gap beans, plus
         * isFull and fullText.
         */
        public static class GapFortuneBean {

            /**
             * The field is named isFull, but its accessors are isFull() and setFull(boolean), so
             * by bean naming the property is full, not isFull.
             */
            private boolean isFull;
            private int percent;
            private String fullText;
            private String nextgap;
            private String text;


            public String getFullText() {
                return fullText;
            }

            public void setFullText(String fullText) {
                this.fullText = fullText;
            }

            public boolean isFull() {
                return isFull;
            }

            /**
             * Assigns to isFull without this, because the parameter is named full and so does not
             * shadow the field.
             */
            public void setFull(boolean full) {
                isFull = full;
            }

            public int getPercent() {
                return percent;
            }

            public void setPercent(int percent) {
                this.percent = percent;
            }

            public String getNextgap() {
                return nextgap;
            }

            public void setNextgap(String nextgap) {
                this.nextgap = nextgap;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }

        /**
         * Same fields and accessors as GapFansBean, kept as its own type.
         */
        public static class GapCharmBean {

            private int percent;
            private String nextgap;
            private String text;

            public int getPercent() {
                return percent;
            }

            public void setPercent(int percent) {
                this.percent = percent;
            }

            public String getNextgap() {
                return nextgap;
            }

            public void setNextgap(String nextgap) {
                this.nextgap = nextgap;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }

        /**
         * Has the same three int fields as VipBean, declared in a different order. The two are
         * separate classes, so a VipBean cannot be stored in svip or the reverse.
         */
        public static class SvipBean {

            /**
             * All three ints read as 0 when never set, so an unset SvipBean cannot be told apart
             * from one set to 0 by these fields alone.
             */
            private int valid;
            private int year;
            private int active_level;

            public int getValid() {
                return valid;
            }

            public void setValid(int valid) {
                this.valid = valid;
            }

            public int getYear() {
                return year;
            }

            public void setYear(int year) {
                this.year = year;
            }

            public int getActive_level() {
                return active_level;
            }

            public void setActive_level(int active_level) {
                this.active_level = active_level;
            }
        }

        /**
         * Mirror of SvipBean with year declared first; like it, every accessor just stores or
         * returns one int.
         */
        public static class VipBean {

            private int year;
            private int valid;
            private int active_level;

            public int getYear() {
                return year;
            }

            public void setYear(int year) {
                this.year = year;
            }

            public int getValid() {
                return valid;
            }

            public void setValid(int valid) {
                this.valid = valid;
            }

            public int getActive_level() {
                return active_level;
            }

            public void setActive_level(int active_level) {
                this.active_level = active_level;
            }
        }
    }
}
