/*
 * Holds the index configuration response as plain data objects. IndexConfig wraps one DataEntity
 * under the key data. DataEntity holds flags, intervals, URL strings, a tab list, a title list and
 * four nested objects. When Gson binds these classes, as IndexConfigs does for its cached copy,
 * each field matches the JSON key of the same name unless SerializedName gives another key.
 * IndexConfigs pushes a few DataEntity values into PelroVelConfig and AidConfigs and serializes
 * the whole DataEntity into a preference string, so every field here is part of that cached copy.
 * Each method only stores or returns its field.
 */
package com.talvetra.pelrovel.aid.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IndexConfig extends BaseApiBean {


    /**
     * Stays null when the response has no data key, which is why IndexConfigs checks getData()
     * before reading any value from it.
     */
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Every int field without an initializer reads 0 when its key is absent, and every String,
     * List or nested object reads null, so a caller can't tell a missing key from an explicit 0.
     * IndexConfigs, for one, copies minCoverSize only when it is above 0, so a 0 or missing value
     * leaves AidConfigs.minCoverSize as it was.
     */
    public static class DataEntity {

        /**
         * Both interval fields are plain ints with no range check here, so a 0 or negative value
         * reaches whatever reads the getter unchanged.
         */
        private int logup_intsec;
        private int logcol_intsec;
        /**
         * isRoomShowId, isRoomShowTime and log_client_upload are pushed into PelroVelConfig on every
         * successful fetch. A missing key therefore pushes 0, which replaces PelroVelConfig's
         * starting value of 1 for the id and upload flags.
         */
        private int isRoomShowId;
        private int enable_referee;
        private int config;
        /**
         * chase_delay, play_quality and openScreen, like the lists tab and home_titles, stay null
         * when their keys are missing, so callers must null-check before reading into them.
         */
        private ChaseDelayEntity chase_delay;
        private int log_event_enable;
        /**
         * getTab returns this same List object rather than a copy, so a caller that edits it edits
         * the stored configuration.
         */
        private List<TabBean> tab;
        private int isRoomShowTime;
        private String api_host;
        private int refresh_time;
        /**
         * default_tab and defaultTab bind to two different JSON keys and are independent; setting
         * one leaves the other untouched.
         */
        private int default_tab;
        private int clean_office;
        /**
         * The explicit 0 matches Java's default, so useOldSkinFilter reads 0 whether the key is
         * absent or sent as 0.
         */
        private int useOldSkinFilter = 0;
        private int log_local_line_count;
        private PlayQualityEntity play_quality;
        /**
         * Only values above 0 are pushed into AidConfigs.minCoverSize, both after a fetch and when
         * the cached copy is first read back; 0 or a negative value keeps the earlier setting.
         */
        private int minCoverSize;
        private int log_client_upload;
        private String actions_reg;
        private String report_user_url;
        private String report_room_url;
        private String actions_cs_help;
        private String passport_url;
        private String passport_match;
        /**
         * When Gson builds a DataEntity, as IndexConfigs does from the cache, it runs the
         * no-argument constructor, so a missing fortune_limit or charm_limit keeps -1 instead of
         * reading 0 like the other ints.
         */
        private int fortune_limit = -1;
        private int charm_limit = -1;
        private String fortune_url_prefix;
        private String charm_url_prefix;
        private int defaultTab;
        private OpenScreenBean openScreen;


        public int getClean_office() {
            return clean_office;
        }

        public void setClean_office(int clean_office) {
            this.clean_office = clean_office;
        }

        public List<TabBean> getTab() {
            return tab;
        }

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

        public PlayQualityEntity getPlay_quality() {
            return play_quality;
        }

        public void setPlay_quality(PlayQualityEntity play_quality) {
            this.play_quality = play_quality;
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

        public int getIsRoomShowTime() {
            return isRoomShowTime;
        }

        public void setIsRoomShowTime(int isRoomShowTime) {
            this.isRoomShowTime = isRoomShowTime;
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
         * Declared after the methods but an ordinary instance field like the rest; Gson binds it
         * by name, keeps the JSON array order, and leaves it null when the key is absent.
         */
        private List<String> home_titles;

        public List<String> getHome_titles() {
            return home_titles;
        }

        public void setHome_titles(List<String> home_titles) {
            this.home_titles = home_titles;
        }

        /**
         * rate is the only double in this tree, so a fractional JSON number keeps its fraction
         * here, while restart and the two durations are ints and read 0 when missing.
         */
        public static class ChaseDelayEntity {

            private double rate;
            private int restart;
            private int dece_duration;
            private int acce_duration;

            public void setRate(double rate) {
                this.rate = rate;
            }

            public void setRestart(int restart) {
                this.restart = restart;
            }

            public void setDece_duration(int dece_duration) {
                this.dece_duration = dece_duration;
            }

            public void setAcce_duration(int acce_duration) {
                this.acce_duration = acce_duration;
            }

            public double getRate() {
                return rate;
            }

            public int getRestart() {
                return restart;
            }

            public int getDece_duration() {
                return dece_duration;
            }

            public int getAcce_duration() {
                return acce_duration;
            }
        }

        /**
         * One entry of the tab list, kept in the JSON array's order; is_mk and style read 0 when
         * absent, and name, url and log_name read null.
         */
        public static class TabBean {

            private String name;
            private String url;
            private int is_mk;
            private int style;
            private String log_name;

            public String getName() {
                return name;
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
        }

        public static class PlayQualityEntity {
            /**
             * The JSON key is default, a Java reserved word, so the field has another name and
             * SerializedName binds it; getDefault and setDefault expose it under the key's name.
             */
            @SerializedName(value = "default")
            private int default_s;
            private int wifi;

            public int getWifi() {
                return wifi;
            }

            public void setWifi(int wifi) {
                this.wifi = wifi;
            }

            public int getDefault() {
                return default_s;
            }

            public void setDefault(int default_s) {
                this.default_s = default_s;
            }
        }

        /**
         * Each image field holds the string for one platform and one size; nothing here picks one
         * for the current screen, so a reader must choose by size and handle null for sizes the
         * response left out.
         */
        public static class OpenScreenBean {

            /**
             * startTime, endTime, runtime and interval are ints with no unit or ordering enforced
             * here; endTime is not checked against startTime.
             */
            private int startTime;
            private int endTime;
            private int runtime;
            private int interval;
            /**
             * goto is also a Java reserved word, so the field is named gotoX and SerializedName
             * maps it to the goto key.
             */
            @SerializedName(value = "goto")
            private String gotoX;
            private String ios_640x960;
            private String ios_640x1136;
            private String ios_750x1334;
            private String ios_1080x1920;
            private String android_480x800;
            private String android_480x854;
            private String android_720x1280;
            private String android_768x1280;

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

            public String getGotoX() {
                return gotoX;
            }

            public void setGotoX(String gotoX) {
                this.gotoX = gotoX;
            }
        }


    }
}
