/*
 * Holds one configuration payload read from JSON. The outer class wraps a single DataEntity, and
 * DataEntity carries tab definitions, host and URL strings, numeric switches and limits, and
 * nested static classes for grouped settings: publish-window geometry, splash entries, push-delay
 * tuning, play quality, screen capture limits, enter-room texts, definition values and pop-up
 * entries. Each field name is its JSON key unless @SerializedName gives another, so renaming a
 * field changes what is read. Every accessor reads or writes exactly one field, with no
 * validation, no copying of lists or maps, and no required call order.
 */
package com.talvetra.pelrovel.api.beans;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/**
 * The class declares one field of its own, data. Anything else comes from BaseApiBean. A payload
 * without the data key leaves getData() returning null, so callers must check it before reading
 * any setting.
 */
public class IndexConfig extends BaseApiBean {
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * A static nested class, so it can be created without an IndexConfig instance. When it is
     * built through its no-argument constructor, any key missing from the payload leaves its field
     * at the Java default: 0 for numbers, null for strings, lists, maps and nested beans. The
     * exception is the fields with explicit initializers below, such as the -1 limits.
     */
    public static class DataEntity {
        /**
         * getTab returns this list itself, so changes made through the returned list alter this
         * config for every later reader.
         */
        private List<TabBean> tab;
        private String api_host;
        private int refresh_time;
        /**
         * Bound to the key default_tab and kept apart from defaultTab further down, which reads
         * the key defaultTab. Neither setter touches the other field, so a payload may fill one,
         * both or neither, and the two can hold different numbers.
         */
        private int default_tab;
        private int showMarkAtAnchorTopMode;
        private int useOldSkinFilter = 0;// 使用旧版的美颜。默认新版。
        private int clean_office;
        private int log_local_line_count;
        private PlayQualityEntity play_quality;
        private int gzip;
        private int minCoverSize;
        private int log_client_upload;
        private int hunt_shift_msg;
        private int isRoomShowTime;
        /**
         * The only long among the scalar settings here, so this value can exceed the int range
         * that limits the other fields.
         */
        private long gyro_intsec;
        private String actions_reg;
        private String report_user_url;
        private String report_room_url;
        private String actions_cs_help;
        private DefinitionBean definition;

        
        /**
         * The annotation binds this field to the JSON key high_level_pk_enable. The accessor names
         * follow the field, not the key, and only the annotation string decides what is read.
         */
        @SerializedName("high_level_pk_enable")
        private int enableHighLevelPk;
        public int getEnableHighLevelPk() {
            return enableHighLevelPk;
        }
        public void setEnableHighLevelPk(int enableHighLevelPk) {
            this.enableHighLevelPk = enableHighLevelPk;
        }
        
        /**
         * Same arrangement as above: the key high_level_friends_enable feeds this field, and a
         * missing key reads as 0.
         */
        @SerializedName("high_level_friends_enable")
        private int enableHighLevelFriends;
        public int getEnableHighLevelFriends() {
            return enableHighLevelFriends;
        }
        public void setEnableHighLevelFriends(int enableHighLevelFriends) {
            this.enableHighLevelFriends = enableHighLevelFriends;
        }
        
        /**
         * This field has no annotation, unlike the two above, so its JSON key is the field name
         * arena_enable itself.
         */
        private int arena_enable;
        public int getArena_enable() {
            return arena_enable;
        }
        public void setArena_enable(int arena_enable) {
            this.arena_enable = arena_enable;
        }

        /**
         * 单位为秒
         */
        private int logup_intsec;
        /**
         * An int like the field above; a missing key gives 0, which cannot be told apart from an
         * explicit 0.
         */
        private int logcol_intsec;
        private int enable_referee;
        private int config;
        /**
         * Null when chase_delay is absent, so getChase_delay() needs a null check before its
         * push-cache values are read.
         */
        private ChaseDelayEntity chase_delay;
        private int log_event_enable;
        private List<String> home_titles;
        private List<EnterRoomEntity> enter_room;
        /**
         * Nested three levels deep. For example, {"screencap":{"max_time":{"user":30,"star":60}}}
         * makes getScreencap().getMax_time().getStar() return 60, and each level is null if its
         * own key is missing.
         */
        private ScreenCap screencap;
        private String rank_mk;
        private String passport_url;
        /**
         * Starts at -1 rather than 0, so a payload without fortune_limit can be told apart from
         * one that sends 0. charm_limit below works the same way.
         */
        private int fortune_limit = -1;
        private String passport_match;
        private int charm_limit = -1;
        private int recoder_bit_rate;
        private int recoder_width;
        private String fortune_url_prefix;
        private String charm_url_prefix;
        /**
         * Bound to the key defaultTab. It is a separate value from default_tab above, with its own
         * getter and setter.
         */
        private int defaultTab;

        /**
         * The parameter is a float while the field is a double, so a value passed here is widened
         * and keeps only float precision. For example, 0.1f is stored as about 0.10000000149. A
         * value read from JSON goes straight into the double field.
         */
        public void setRadio_animation_default_set(float radio_animation_default_set) {
            this.radio_animation_default_set = radio_animation_default_set;
        }

        /**
         * The field is declared after its setter, which Java allows. A missing key leaves it at
         * 0.0.
         */
        private double radio_animation_default_set;//电台礼物动画基准值
        private OpenScreenBean openScreen;
        /**
         * Four placements share the PublishData shape. Each is read from its own key and is null
         * when that key is absent.
         */
        private PublishData publish_window_h;
        private PublishData publish_window_v;
        private PublishData post_window_z1;
        private PublishData post_window_z2;
        private int audio_scene_on;//是否启用语音连线
        /**
         * Starts at 1, so getAudio_change_on() returns 1, not 0, when the key is missing.
         */
        private int audio_change_on = 1;//是否启用音乐变声
        private int im_show_avatar;
        /**
         * The initializer matches the int default, so a missing key reads as 0 either way.
         * isCenterMute below instead starts at 1.
         */
        private int radio_high_fidelity_enable = 0;//电台切换成高清模式
        private int isCenterMute = 1;//电台是否中央静音

        public double getRadio_animation_default_set() {
            return radio_animation_default_set;
        }

        /**
         * One string per platform-and-size key, plus four int timing fields and a target string.
         * No method here picks an entry for the current screen, so callers must choose which
         * getter to use.
         */
        public static class OpenScreenBean {
            private String ios_640x960;
            private String ios_640x1136;
            private String ios_750x1334;
            private String ios_1080x1920;
            private String android_480x800;
            private String android_480x854;
            private String android_720x1280;
            private String android_768x1280;
            /**
             * No unit is fixed by this class. These four ints hold whatever numbers the payload
             * sends, and a missing key gives 0.
             */
            private int startTime;
            private int endTime;
            private int runtime;
            private int interval;
            /**
             * goto is a reserved word in Java, so the field is named gotoX and the annotation maps
             * it back to the JSON key goto.
             */
            @SerializedName("goto")
            private String gotoX;

            public String getIos_640x960() {
                return ios_640x960;
            }

            public void setIos_640x960(String ios_640x960) {
                this.ios_640x960 = ios_640x960;
            }

            public String getIos_640x1136() {
                return ios_640x1136;
            }

            public void setIos_640x1136(String ios_640x1136) {
                this.ios_640x1136 = ios_640x1136;
            }

            public String getIos_750x1334() {
                return ios_750x1334;
            }

            public void setIos_750x1334(String ios_750x1334) {
                this.ios_750x1334 = ios_750x1334;
            }

            public String getIos_1080x1920() {
                return ios_1080x1920;
            }

            public void setIos_1080x1920(String ios_1080x1920) {
                this.ios_1080x1920 = ios_1080x1920;
            }

            public String getAndroid_480x800() {
                return android_480x800;
            }

            public void setAndroid_480x800(String android_480x800) {
                this.android_480x800 = android_480x800;
            }

            public String getAndroid_480x854() {
                return android_480x854;
            }

            public void setAndroid_480x854(String android_480x854) {
                this.android_480x854 = android_480x854;
            }

            public String getAndroid_720x1280() {
                return android_720x1280;
            }

            public void setAndroid_720x1280(String android_720x1280) {
                this.android_720x1280 = android_720x1280;
            }

            public String getAndroid_768x1280() {
                return android_768x1280;
            }

            public void setAndroid_768x1280(String android_768x1280) {
                this.android_768x1280 = android_768x1280;
            }

            public int getStartTime() {
                return startTime;
            }

            public void setStartTime(int startTime) {
                this.startTime = startTime;
            }

            public int getEndTime() {
                return endTime;
            }

            public void setEndTime(int endTime) {
                this.endTime = endTime;
            }

            public int getRuntime() {
                return runtime;
            }

            public void setRuntime(int runtime) {
                this.runtime = runtime;
            }

            public int getInterval() {
                return interval;
            }

            public void setInterval(int interval) {
                this.interval = interval;
            }

            /**
             * Returns the string read from the goto key, or null if the payload had none.
             */
            public String getGotoX() {
                return gotoX;
            }

            public void setGotoX(String gotoX) {
                this.gotoX = gotoX;
            }
        }


        /**
         * Five doubles read straight from JSON. Nothing here checks ranges or relates originy to
         * originy_activity, so any scaling or bounds checks fall to the code that uses them.
         */
        public static class PublishData {
            private double originx;
            private double originy;
            private double size_hgt;
            private double size_wid;
            /**
             * Kept as a separate value from originy; a missing key leaves it 0.0 even when originy
             * is set.
             */
            private double originy_activity;

            public double getOriginx() {
                return originx;
            }

            public void setOriginx(double originx) {
                this.originx = originx;
            }

            public double getOriginy() {
                return originy;
            }

            public void setOriginy(double originy) {
                this.originy = originy;
            }

            public double getOriginy_activity() {
                return originy_activity;
            }

            public void setOriginy_activity(double originy_activity) {
                this.originy_activity = originy_activity;
            }

            public double getSize_hgt() {
                return size_hgt;
            }

            public void setSize_hgt(double size_hgt) {
                this.size_hgt = size_hgt;
            }

            public double getSize_wid() {
                return size_wid;
            }

            public void setSize_wid(double size_wid) {
                this.size_wid = size_wid;
            }
        }

        public int getShowMarkAtAnchorTopMode() {
            return showMarkAtAnchorTopMode;
        }

        public void setShowMarkAtAnchorTopMode(int showMarkAtAnchorTopMode) {
            this.showMarkAtAnchorTopMode = showMarkAtAnchorTopMode;
        }

        /**
         * Returns the stored object itself, which is null when publish_window_h was absent.
         */
        public PublishData getPublish_window_h() {
            return publish_window_h;
        }

        public void setPublish_window_h(PublishData publish_window_h) {
            this.publish_window_h = publish_window_h;
        }

        public PublishData getPublish_window_v() {
            return publish_window_v;
        }

        public void setPublish_window_v(PublishData publish_window_v) {
            this.publish_window_v = publish_window_v;
        }

        public PublishData getPost_window_z1() {
            return post_window_z1;
        }

        public void setPost_window_z1(PublishData post_window_z1) {
            this.post_window_z1 = post_window_z1;
        }

        public PublishData getPost_window_z2() {
            return post_window_z2;
        }

        public void setPost_window_z2(PublishData post_window_z2) {
            this.post_window_z2 = post_window_z2;
        }

        /**
         * The field names are the JSON keys, so the recoder spelling must stay as it is for these
         * two values to be read.
         */
        public int getRecoder_bit_rate() {
            return recoder_bit_rate;
        }

        public void setRecoder_bit_rate(int recoder_bit_rate) {
            this.recoder_bit_rate = recoder_bit_rate;
        }

        public int getRecoder_width() {
            return recoder_width;
        }

        public void setRecoder_width(int recoder_width) {
            this.recoder_width = recoder_width;
        }

        public int getClean_office() {
            return clean_office;
        }

        public void setClean_office(int clean_office) {
            this.clean_office = clean_office;
        }

        /**
         * Returns the live list, not a copy, and null when the tab key was missing.
         */
        public List<TabBean> getTab() {
            return tab;
        }

        /**
         * Stores the caller's list reference, so later changes the caller makes to that list show
         * up here.
         */
        public void setTab(List<TabBean> tab) {
            this.tab = tab;
        }

        public String getApi_host() {
            return api_host;
        }

        public void setApi_host(String api_host) {
            this.api_host = api_host;
        }

        public int getRefresh_time() {
            return refresh_time;
        }

        public void setRefresh_time(int refresh_time) {
            this.refresh_time = refresh_time;
        }

        public int getDefault_tab() {
            return default_tab;
        }

        public void setDefault_tab(int default_tab) {
            this.default_tab = default_tab;
        }

        public int getUseOldSkinFilter() {
            return useOldSkinFilter;
        }

        public void setUseOldSkinFilter(int useOldSkinFilter) {
            this.useOldSkinFilter = useOldSkinFilter;
        }

        public int getLog_local_line_count() {
            return log_local_line_count;
        }

        public void setLog_local_line_count(int log_local_line_count) {
            this.log_local_line_count = log_local_line_count;
        }

        /**
         * Null when play_quality is absent, so its default and wifi values need a guard before
         * use.
         */
        public PlayQualityEntity getPlay_quality() {
            return play_quality;
        }

        public void setPlay_quality(PlayQualityEntity play_quality) {
            this.play_quality = play_quality;
        }

        public int getGzip() {
            return gzip;
        }

        public void setGzip(int gzip) {
            this.gzip = gzip;
        }

        public int getMinCoverSize() {
            return minCoverSize;
        }

        public void setMinCoverSize(int minCoverSize) {
            this.minCoverSize = minCoverSize;
        }

        public int getLog_client_upload() {
            return log_client_upload;
        }

        public void setLog_client_upload(int log_client_upload) {
            this.log_client_upload = log_client_upload;
        }

        public int getHunt_shift_msg() {
            return hunt_shift_msg;
        }

        public void setHunt_shift_msg(int hunt_shift_msg) {
            this.hunt_shift_msg = hunt_shift_msg;
        }

        public int getIsRoomShowTime() {
            return isRoomShowTime;
        }

        public void setIsRoomShowTime(int isRoomShowTime) {
            this.isRoomShowTime = isRoomShowTime;
        }

        /**
         * Returns the long field unchanged; no conversion to another unit happens here.
         */
        public long getGyro_intsec() {
            return gyro_intsec;
        }

        public void setGyro_intsec(long gyro_intsec) {
            this.gyro_intsec = gyro_intsec;
        }

        public String getActions_reg() {
            return actions_reg;
        }

        public void setActions_reg(String actions_reg) {
            this.actions_reg = actions_reg;
        }

        public String getReport_user_url() {
            return report_user_url;
        }

        public void setReport_user_url(String report_user_url) {
            this.report_user_url = report_user_url;
        }

        public String getReport_room_url() {
            return report_room_url;
        }

        public void setReport_room_url(String report_room_url) {
            this.report_room_url = report_room_url;
        }

        public String getActions_cs_help() {
            return actions_cs_help;
        }

        public void setActions_cs_help(String actions_cs_help) {
            this.actions_cs_help = actions_cs_help;
        }

        
        public String getPassport_url() {
            return passport_url;
        }
        public void setPassport_url(String passport_url) {
            this.passport_url = passport_url;
        }

        public String getPassport_match() {
            return passport_match;
        }

        public void setPassport_match(String passport_match) {
            this.passport_match = passport_match;
        }

        /**
         * Returns -1 when the payload omitted fortune_limit, because of the field initializer.
         */
        public int getFortune_limit() {
            return fortune_limit;
        }

        public void setFortune_limit(int fortune_limit) {
            this.fortune_limit = fortune_limit;
        }

        public int getCharm_limit() {
            return charm_limit;
        }

        public void setCharm_limit(int charm_limit) {
            this.charm_limit = charm_limit;
        }

        public String getFortune_url_prefix() {
            return fortune_url_prefix;
        }

        public void setFortune_url_prefix(String fortune_url_prefix) {
            this.fortune_url_prefix = fortune_url_prefix;
        }

        public String getCharm_url_prefix() {
            return charm_url_prefix;
        }

        public void setCharm_url_prefix(String charm_url_prefix) {
            this.charm_url_prefix = charm_url_prefix;
        }

        /**
         * Reads the defaultTab key only; for the value under default_tab, use getDefault_tab().
         */
        public int getDefaultTab() {
            return defaultTab;
        }

        public void setDefaultTab(int defaultTab) {
            this.defaultTab = defaultTab;
        }

        public OpenScreenBean getOpenScreen() {
            return openScreen;
        }

        public void setOpenScreen(OpenScreenBean openScreen) {
            this.openScreen = openScreen;
        }

        public void setLogup_intsec(int logup_intsec) {
            this.logup_intsec = logup_intsec;
        }

        public void setLogcol_intsec(int logcol_intsec) {
            this.logcol_intsec = logcol_intsec;
        }

        /**
         * Writes a field declared further down. Java resolves members across the whole class body,
         * so this order is legal.
         */
        public void setIsRoomShowId(int isRoomShowId) {
            this.isRoomShowId = isRoomShowId;
        }

        public void setEnable_referee(int enable_referee) {
            this.enable_referee = enable_referee;
        }

        public void setConfig(int config) {
            this.config = config;
        }

        public void setChase_delay(ChaseDelayEntity chase_delay) {
            this.chase_delay = chase_delay;
        }

        public void setLog_event_enable(int log_event_enable) {
            this.log_event_enable = log_event_enable;
        }

        public int getLogup_intsec() {
            return logup_intsec;
        }

        public int getLogcol_intsec() {
            return logcol_intsec;
        }

        public int getIsRoomShowId() {
            return isRoomShowId;
        }

        public int getEnable_referee() {
            return enable_referee;
        }

        public int getConfig() {
            return config;
        }

        public ChaseDelayEntity getChase_delay() {
            return chase_delay;
        }

        public int getLog_event_enable() {
            return log_event_enable;
        }

        /**
         * Read from the key isRoomShowId and 0 when absent, like the other ints.
         */
        private int isRoomShowId;

        public List<String> getHome_titles() {
            return home_titles;
        }

        public void setHome_titles(List<String> home_titles) {
            this.home_titles = home_titles;
        }

        public void setEnter_room(List<EnterRoomEntity> enter_room) {
            this.enter_room = enter_room;
        }

        /**
         * Returns the live list of enter-room entries, or null if the key is missing.
         */
        public List<EnterRoomEntity> getEnter_room() {
            return enter_room;
        }

        public ScreenCap getScreencap() {
            return screencap;
        }

        public void setScreencap(ScreenCap screencap) {
            this.screencap = screencap;
        }

        public String getRank_mk() {
            return rank_mk;
        }

        public void setRank_mk(String rank_mk) {
            this.rank_mk = rank_mk;
        }

        /**
         * Its single field max_time is null when the nested key is missing.
         */
        public static class ScreenCap {
            private MaxTime max_time;

            public MaxTime getMax_time() {
                return max_time;
            }

            public void setMax_time(MaxTime max_time) {
                this.max_time = max_time;
            }

            /**
             * Two ints under max_time, each 0 when its own key is missing.
             */
            public static class MaxTime {
                private int user;
                private int star;

                public int getUser() {
                    return user;
                }

                public void setUser(int user) {
                    this.user = user;
                }

                public int getStar() {
                    return star;
                }

                public void setStar(int star) {
                    this.star = star;
                }
            }
        }

        /**
         * One entry of enter_room, pairing an int fortune with a text string. No sorting or lookup
         * by fortune happens here, so callers choose among the entries themselves.
         */
        public static class EnterRoomEntity {
            private int fortune;
            private String text;

            public void setFortune(int fortune) {
                this.fortune = fortune;
            }

            public void setText(String text) {
                this.text = text;
            }

            public int getFortune() {
                return fortune;
            }

            public String getText() {
                return text;
            }

        }

        /**
         * Groups seven push-cache values and two fast_dns values under the chase_delay key. All
         * nine are ints that default to 0, so a missing enable_* key reads the same as an explicit
         * 0.
         */
        public static class ChaseDelayEntity {
            private int push_cache_normal;
            private int push_cache_warning;
            private int enable_push_warning;
            private int enable_push_drop;
            private int enable_push_bitrate_change;
            private int push_cache_grow_max;
            private int push_cache_check_interval;

            /**
             * These two sit in the same object as the push-cache values, so they are read only
             * when chase_delay is present.
             */
            private int fast_dns_enable;
            private int fast_dns_expire_time;
            public int getEnable_push_bitrate_change() {
                return enable_push_bitrate_change;
            }

            public void setEnable_push_bitrate_change(int enable_push_bitrate_change) {
                this.enable_push_bitrate_change = enable_push_bitrate_change;
            }

            public int getEnable_push_warning() {
                return enable_push_warning;
            }

            public void setEnable_push_warning(int enable_push_warning) {
                this.enable_push_warning = enable_push_warning;
            }

            public int getPush_cache_grow_max() {
                return push_cache_grow_max;
            }

            public void setPush_cache_grow_max(int push_cache_grow_max) {
                this.push_cache_grow_max = push_cache_grow_max;
            }

            public int getPush_cache_check_interval() {
                return push_cache_check_interval;
            }

            public void setPush_cache_check_interval(int push_cache_check_interval) {
                this.push_cache_check_interval = push_cache_check_interval;
            }

            public int getEnable_push_drop() {
                return enable_push_drop;
            }

            public void setEnable_push_drop(int enable_push_drop) {
                this.enable_push_drop = enable_push_drop;
            }

            public int getPush_cache_normal() {
                return push_cache_normal;
            }

            public void setPush_cache_normal(int push_cache_normal) {
                this.push_cache_normal = push_cache_normal;
            }

            public int getPush_cache_warning() {
                return push_cache_warning;
            }

            public void setPush_cache_warning(int push_cache_warning) {
                this.push_cache_warning = push_cache_warning;
            }

            public int getFast_dns_enable() {
                return fast_dns_enable;
            }

            public void setFast_dns_enable(int fast_dns_enable) {
                this.fast_dns_enable = fast_dns_enable;
            }

            public int getFast_dns_expire_time() {
                return fast_dns_expire_time;
            }

            public void setFast_dns_expire_time(int fast_dns_expire_time) {
                this.fast_dns_expire_time = fast_dns_expire_time;
            }

        }


        /**
         * Returns 0 when the key is absent; this field has no initializer, unlike audio_change_on
         * below.
         */
        public int getAudio_scene_on() {
            return audio_scene_on;
        }

        public void setAudio_scene_on(int audio_scene_on) {
            this.audio_scene_on = audio_scene_on;
        }

        public int getAudio_change_on() {
            return audio_change_on;
        }

        public void setAudio_change_on(int audio_change_on) {
            this.audio_change_on = audio_change_on;
        }

        /**
         * The fields have package access, not private. The annotation still maps gotoX to the JSON
         * key goto, since goto is reserved in Java.
         */
        public static class PopInfo {
            @SerializedName("goto")
            String gotoX;
            String text;

            public String getGotoX() {
                return gotoX;
            }

            public void setGotoX(String gotoX) {
                this.gotoX = gotoX;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }


        /**
         * Keyed by whatever strings the payload uses. A HashMap keeps no insertion order, so
         * iterating it does not follow the order of the JSON object.
         */
        private HashMap<String, PopInfo> pop_up;

        public int getIm_show_avatar() {
            return im_show_avatar;
        }

        public void setIm_show_avatar(int im_show_avatar) {
            this.im_show_avatar = im_show_avatar;
        }

        public int getRadio_high_fidelity_enable() {
            return radio_high_fidelity_enable;
        }

        public void setRadio_high_fidelity_enable(int radio_high_fidelity_enable) {
            this.radio_high_fidelity_enable = radio_high_fidelity_enable;
        }

        public int getIsCenterMute() {
            return isCenterMute;
        }

        public void setIsCenterMute(int isCenterMute) {
            this.isCenterMute = isCenterMute;
        }

        /**
         * Returns the live map, or null when pop_up is absent; edits through it change this
         * config.
         */
        public HashMap<String, PopInfo> getPop_up() {
            return pop_up;
        }

        public void setPop_up(HashMap<String, PopInfo> pop_up) {
            this.pop_up = pop_up;
        }



        /**
         * default is also reserved in Java, so the field is default_quality with an annotation for
         * the key default. The accessors are named getDefault and setDefault after the key, not
         * after the field.
         */
        public static class PlayQualityEntity {
            @SerializedName("default")
            private int default_quality;
            private int wifi;

            public int getWifi() {
                return wifi;
            }

            public void setWifi(int wifi) {
                this.wifi = wifi;
            }

            /**
             * Returns the value from the JSON key default, or 0 when that key is missing.
             */
            public int getDefault() {
                return default_quality;
            }

            public void setDefault(int default_quality) {
                this.default_quality = default_quality;
            }

        }

        public DefinitionBean getDefinition() {
            return definition;
        }

        public void setDefinition(DefinitionBean definition) {
            this.definition = definition;
        }

        /**
         * Five ints under the definition key; each is 0 when its key is missing, and the object
         * itself is null when definition is absent.
         */
        public static class DefinitionBean {
            private int definition_enable;
            private int time;

            /**
             * The keys are spelled exactly as these field names, so they must stay unchanged for
             * the values to be read.
             */
            private int star_stuck_tost_interval;
            private int star_stuck_tost_limit;
            private int level;
            
            public int getDefinition_enable() {
                return definition_enable;
            }

            public void setDefinition_enable(int definition_enable) {
                this.definition_enable = definition_enable;
            }

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }

            public int getStar_stuck_tost_interval() {
                return star_stuck_tost_interval;
            }

            public void setStar_stuck_tost_interval(int star_stuck_tost_interval) {
                this.star_stuck_tost_interval = star_stuck_tost_interval;
            }

            public int getStar_stuck_tost_limit() {
                return star_stuck_tost_limit;
            }

            public void setStar_stuck_tost_limit(int star_stuck_tost_limit) {
                this.star_stuck_tost_limit = star_stuck_tost_limit;
            }
            
            public int getLevel() {
                return level;
            }


            public void setLevel(int level) {
                this.level = level;
            }
        }
        /**
         * Declared after most accessors, which Java allows. It reads the key isTabMore and is 0
         * when absent.
         */
        private int isTabMore;

        public int getIsTabMore() {
            return isTabMore;
        }

        public void setIsTabMore(int isTabMore) {
            this.isTabMore = isTabMore;
        }

        /**
         * One entry of the tab list. Strings are null and ints are 0 for any key the entry omits.
         */
        public static class TabBean {
            private String name;
            private String url;
            private int is_mk;
            /**
             * Has a getter but no setter, so it is filled only when deserialization writes the
             * field directly.
             */
            private String icon;
            private int style;
            private String log_name;
            private String filter_url;
            /**
             * An int read from the key version; its meaning is left to the callers of
             * getVersion().
             */
            private int version;

            public int getVersion() {
                return version;
            }

            public void setVersion(int version) {
                this.version = version;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }


            public void setName(String name) {
                this.name = name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getIs_mk() {
                return is_mk;
            }

            public void setIs_mk(int is_mk) {
                this.is_mk = is_mk;
            }

            public int getStyle() {
                return style;
            }

            public void setStyle(int style) {
                this.style = style;
            }

            public String getLog_name() {
                return log_name;
            }

            public void setLog_name(String log_name) {
                this.log_name = log_name;
            }

            public String getFilter_url() {
                return filter_url;
            }

            public void setFilter_url(String filter_url) {
                this.filter_url = filter_url;
            }
        }
    }
}
