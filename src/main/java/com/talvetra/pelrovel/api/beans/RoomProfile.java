/*
 * Holds one room's profile in a shape Gson can fill from JSON: RoomProfile wraps a single
 * DataEntity, and DataEntity carries room and show ids, stream and preview URL lists, the IM
 * server address with its backups, logging switches, link and PK state, and nested parts such as
 * arena, player tuning, topic, channel, package and prize-wheel data. Gson fills fields by
 * reflection and uses each field's own name as the JSON key unless @SerializedName names another
 * key, so renaming a field changes which key it reads. Callers read the parsed values through
 * plain getters. Two methods, isStar and setTargetThumbs, search the stars list and update a star
 * in place. The static int constants give names to numbers; the classes shown never compare
 * against them.
 */
package com.talvetra.pelrovel.api.beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.talvetra.pelrovel.account.IImbackups;

import java.util.List;

/**
对应某个房间的信息
针对拉取方案，这个接口是拉取播放参数，即profile
针对于所有接口，这个一个很重要的接口，包含了连线，房间号，房间流水id等多种信息
 */
public class RoomProfile extends BaseApiBean {

    /**
     * The whole payload. It has no initializer, so it stays null until setData runs or the parser
     * finds the key, and any caller of getData must handle null before reaching into the room
     * fields.
     */
    private DataEntity data;
    public static final int LINK_MODEL_NOMRAL = 1;
    public static final int LINK_MODEL_MAKE_FRIEND = 6;
    public static final int LINK_MODEL_MAKE_FRIEND_OLD = 2;
    public static final int LINK_MODEL_PK = 5;
    public static final int LINK_MODEL_WEB_GAME = 12;
    public static final int LINK_MODEL_COMPERE = 4;
    public static final int LINK_MODEL_AUDIO_CONNECT = 8;
    public static final int LINK_MODEL_AUDIO_FRIENDS_CONNECT = 11;
    public static final int LINK_MODEL_NO_LIMIT_AUDIO_FRIENDS_CONNECT = 200;
    public static final int RADIO_PK_ARENA = 300;
    /**
     * The PK_TYPE and ANCHOR groups reuse numbers: 101 is both PK_TYPE_RADIO_THUMB and
     * ANCHOR_TRIVIA_HOOKUP, and 102 is both PK_TYPE_RADIO_ARENA and ANCHOR_SCORE_RELAY. A bare int
     * therefore only has meaning against the group it was meant for, and a new constant should be
     * checked for clashes within the group it will be compared with.
     */
    public static final int PK_TYPE_ARENA = 1;
    public static final int PK_TYPE_THUMB = 2;
    public static final int PK_TYPE_BATTLE_ROYALE = 3;
    public static final int PK_TYPE_THUMB_RELAY = 4;
    public static final int PK_TYPE_LIVE_TOGETHER = 5;
    public static final int PK_TYPE_PK_MORE = 6;
    public static final int PK_TYPE_RADIO_THUMB = 101;
    public static final int PK_TYPE_RADIO_ARENA = 102;
    public static final int ANCHOR_PK_ARENA = 99;
    public static final int ANCHOR_BATTLE_ROYALE = 100;
    public static final int ANCHOR_TRIVIA_HOOKUP = 101;
    public static final int ANCHOR_SCORE_RELAY = 102;
    public static final int ANCHOR_PK_MORE = 103;
    public static final int ANCHOR_LIVE_TOGETHER = 104;

    /**
     * The only push type named here. Any other number read into a push-type field has no constant
     * in this class.
     */
    public static final int LIVE_PUSH_TYPE_GAME = 5;

    /**
     * Only 0, 1 and 3 are named; 2 has no constant. DataEntity.mode has no initializer, so a
     * profile without that key holds 0, which is the value of MODE_NORMAL.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_MATCH = 1;
    public static final int MODE_TRIVIA = 3;
    /**
     * DataEntity declares its own STREAM_TO_CONF pair with the same numbers, so either pair gives
     * the same result in a comparison. DataEntity.stream_to_conf starts at 0, the value of
     * STREAM_TO_CONF_FALSE.
     */
    public static final int STREAM_TO_CONF_TRUE = 1;
    public static final int STREAM_TO_CONF_FALSE = 0;
    /**
     * Neither size constant is 0, while DataEntity.stream_size_type has no initializer. A profile
     * that omits that key therefore holds 0, a value that matches neither aspect constant.
     */
    public static final int STREAM_SIZE_TYPE_9_16 = 1;
    public static final int STREAM_SIZE_TYPE_16_9 = 2;
    /**
     * Repeated with the same values inside DataEntity. DataEntity.split_screen_enable defaults to
     * 0, which is the value of SPLIT_SCREEN_DISABLE.
     */
    public static final int SPLIT_SCREEN_DISABLE = 0;
    public static final int SPLIT_SCREEN_ENABLE = 1;
    /**
     * DataEntity.master_push_mode has no initializer, so a missing key gives 0, the value of
     * MASTER_PUSH_MODE_VIDEO.
     */
    public final static int MASTER_PUSH_MODE_VIDEO = 0;
    public final static int MASTER_PUSH_MODE_RADIO = 1;
    /**
     * DataEntity repeats this pair with the same numbers, so the outer and inner constants compare
     * equal.
     */
    public static final int STATUS_LINK_HIDE = 0;      // 关闭
    public static final int STATUS_LINK_DISPLAY = 1;// 开启
    /**
     * DataEntity.fulltime_mode is explicitly set to 0, the value of FULL_TIME_NORMAL. A profile
     * that never sends that key therefore reads as the normal value.
     */
    public final static int FULL_TIME_NORMAL = 0;
    public final static int FULL_TIME_VIDEO = 1;
    public final static int FULL_TIME_FAKE_PLAY = 2;
    public final static int FULL_TIME_AUDIO = 2;

    /**
     * Both flags use 1 for the enabled value. The related int fields, such as
     * TopicInfoEntity.topic_display and DataEntity.push_double_enable, have no initializer and
     * read as 0 when their keys are absent.
     */
    public static final int TOPIC_DISPLAY = 1;
    public static final int PUSH_DOUBLE_ENABLE = 1;

    /**
     * Returns the stored payload itself, not a copy. Any change made through it, such as
     * setTargetThumbs updating a star, is seen by every holder of this RoomProfile.
     */
    public DataEntity getData() {
        return data;
    }

    /**
     * Replaces the whole payload in one step. Nothing is merged, so fields of the old DataEntity
     * that the new one lacks are simply gone.
     */
    public void setData(DataEntity data) {
        this.data = data;
    }


    /**
     * Holds the room's fields. Gson can build it through its implicit no-argument constructor, so
     * field initializers such as canSendChatMsg = true, canSendChatMsgAlert = "" and fulltime_mode
     * = 0 keep their values when the JSON lacks the key. Primitive fields without an initializer
     * fall to 0 or false, and object and list fields to null. Fields are declared in no fixed
     * order among the methods; Gson matches by name, so their position has no effect on parsing.
     */
    public static class DataEntity {
        /**
         * shareable has no initializer, so a profile without that key reads as 0, the value of
         * SHARE_NO.
         */
        public static final int SHARE_NO = 0;
        public static final int SHARE_YES = 1;
        /**
         * These four pairs repeat RoomProfile's top-level constants with identical numbers. Code
         * may compare against either copy, so if one copy is changed the other must be changed to
         * match.
         */
        public static final int SPLIT_SCREEN_DISABLE = 0;
        public static final int SPLIT_SCREEN_ENABLE = 1;
        public static final int STATUS_LINK_DISPLAY = 1;
        public static final int STATUS_LINK_HIDE = 0;
        public static final int STREAM_TO_CONF_FALSE = 0;
        public static final int STREAM_TO_CONF_TRUE = 1;
        /**
         * The type codes are not consecutive: 0, 1 and 2, then 12, 13 and 14. rtype has no
         * initializer, so a missing key gives 0, equal to TYPE_OFFICIAL.
         */
        public static final int TYPE_LIVE_ANCHOR = 12;
        public static final int TYPE_OBS = 1;
        public static final int TYPE_OBS_ANCHOR = 13;
        public static final int TYPE_OFFICIAL = 0;
        public static final int TYPE_OFFICIAL_ANCHOR = 14;
        public static final int TYPE_PHONE = 2;

        /**
         * Gson reads this from the key is_new_im, not from the field name. The accessors are
         * isNewIm and setNewIm, and their names play no part in parsing.
         */
        @SerializedName("is_new_im")
        private boolean isNewIm;
        /**
         * These simple values come from JSON keys with the same names as the fields. Strings are
         * null when their key is missing, and ints and longs are 0.
         */
        private String roomid;
        private String showid;
        private String cover;
        private long thumbs;
        private int ranking;
        private String eventid;
        private int config;
        private String activity_url;
        /**
         * The explicit 0 here and on im_log_enable is the value an int field would hold anyway. To
         * callers, a missing key and a sent 0 look the same.
         */
        private int log_im_upload_enable = 0;
        private int logcol_intsec;
        private int logup_intsec;
        private int log_sec;
        private int log_client_upload;
        private int log_event_enable;
        private int im_log_enable = 0;
        private int log_local_line_count;
        private String breaktip;
        private String im_groupid;
        private int fortune;
        private int profile_v;
        private String ip;
        /**
         * Each list is null when its key is missing, not empty. The getters return the stored
         * reference, so callers must check for null before iterating, as isStar and
         * setTargetThumbs do for stars.
         */
        private List<PreviewurlsEntity> previewurls;
        private List<UrlsEntity> urls;
        private List<StarsEntity> stars;
        private List<SimpleRankItem> ranks;
        private int msginterval;
        private String splash;
        private int mode;
        /**
         * Each of these two flags has two getters: isLive and getLive both return live, and
         * isRoomBan and getRoomBan both return roomBan.
         */
        private boolean live;
        private boolean roomBan;
        private int rtype;
        private int online;
        /**
         * These are the primary IM address and port. Alternative entries in imbackups carry the
         * same two values through the IImbackups interface. im_serverport is 0 when the key is
         * absent.
         */
        private String im_serveraddr;
        private int im_encrypt;
        private int im_serverport;
        private int product_v;
        private int default_quality;
        private int shareable;
        private int camq;
        private int campos;
        private int fcamrot;
        private String title;
        private int radio_push_double_enable;

        /**
         * Reads fulltime_mode, which is declared further down with initializer 0. Java lets a
         * method refer to a field declared later in the class, and the initializer still runs when
         * the object is built.
         */
        public int getFulltime_mode() {
            return fulltime_mode;
        }

        public void setFulltime_mode(int fulltime_mode) {
            this.fulltime_mode = fulltime_mode;
        }

        public int getIm_log_enable() {
            return im_log_enable;
        }

        public void setIm_log_enable(int im_log_enable) {
            this.im_log_enable = im_log_enable;
        }


        public int getLog_im_upload_enable() {
            return log_im_upload_enable;
        }

        public void setLog_im_upload_enable(int log_im_upload_enable) {
            this.log_im_upload_enable = log_im_upload_enable;
        }

        /**
         * Reads push_double_enable, which is declared below without an initializer. A profile that
         * lacks the key returns 0, not the RoomProfile.PUSH_DOUBLE_ENABLE value of 1.
         */
        public int getPush_double_enable() {
            return push_double_enable;
        }

        public void setPush_double_enable(int push_double_enable) {
            this.push_double_enable = push_double_enable;
        }

        /**
         * These fields are declared among the methods rather than at the top. Gson matches fields
         * by name, so they parse exactly like the earlier ones.
         */
        private int push_double_enable;
        private int fulltime_mode = 0;

        /**
         * Separate from push_double_enable and radio_push_double_enable. Each of the three has its
         * own key and its own accessors, and none is derived from another.
         */
        public int getFriends_radio_push_double_enable() {
            return friends_radio_push_double_enable;
        }

        public void setFriends_radio_push_double_enable(int friends_radio_push_double_enable) {
            this.friends_radio_push_double_enable = friends_radio_push_double_enable;
        }

        private int friends_radio_push_double_enable;


        /**
         * Starts at an explicit 0, so a missing key and a sent 0 give the same value.
         */
        private int close_gift_show = 0;


        public int getMaster_live() {
            return master_live;
        }

        public void setMaster_live(int master_live) {
            this.master_live = master_live;
        }

        /**
         * An int, not a boolean. Any number the server sends is kept as is, and 0 is the default.
         */
        private int master_live;

        /**
         * An int read from the key link_to_ijk_enable. It is 0 when the key is absent.
         */
        private int link_to_ijk_enable;

        public int getLink_to_ijk_enable() {
            return link_to_ijk_enable;
        }

        public void setLink_to_ijk_enable(int link_to_ijk_enable) {
            this.link_to_ijk_enable = link_to_ijk_enable;
        }

        public int getClose_gift_show() {
            return close_gift_show;
        }

        public void setClose_gift_show(int close_gift_show) {
            this.close_gift_show = close_gift_show;
        }

        /**
         * Starts at 0 and keeps that value unless the JSON provides resolution_level.
         */
        private int resolution_level = 0;

        public int getResolution_level() {
            return resolution_level;
        }

        public void setResolution_level(int resolution_level) {
            this.resolution_level = resolution_level;
        }

        /**
         * Nested tuning object. getPlayer returns null when the JSON has no player key, and its
         * chase_delay can be null in turn, so reaching getChase_delay needs a null check at each
         * level.
         */
        private PlayerEntity player;
        private int star_selected_quality;
        /**
         * Starts at an explicit 0. audio_channel, declared next, is an object and is null when
         * missing.
         */
        private int audio_sharefeed_layer = 0;
        private AudioChannelEntity audio_channel;

        public int getAudio_sharefeed_layer() {
            return audio_sharefeed_layer;
        }

        public void setAudio_sharefeed_layer(int audio_sharefeed_layer) {
            this.audio_sharefeed_layer = audio_sharefeed_layer;
        }

        public AudioChannelEntity getAudio_channel() {
            return audio_channel;
        }

        public void setAudio_channel(AudioChannelEntity audio_channel) {
            this.audio_channel = audio_channel;
        }

        /**
         * Plain int flags and ids with no initializers: definition_enable, device_level,
         * previewtype, is_mystery and survivor_is_in_match_pool all read 0 when their keys are
         * missing.
         */
        private int definition_enable;
        /**
         * Nested arena state. It is null when the key is absent, and its own data list can also be
         * null.
         */
        private ArenaBean arena;
        private int device_level;
        private int previewtype;
        private String displayid;
        /**
         * is_mystery is an int, not a boolean. mystery_avatar and mystery_nick are plain strings
         * whose setters take parameters named avatar and nick.
         */
        private int is_mystery;
        private String mystery_avatar;
        private String mystery_nick;
        private int survivor_is_in_match_pool;
        private String pk_url;
        private String master_cover;
        /**
         * Nested activity-bar settings. The object is null when the key is missing, and its
         * weights and loop time then cannot be read.
         */
        private ActivityConfigEntity activity_bar_config;

        public int getActivity_scale() {
            return activity_scale;
        }

        public void setActivity_scale(int activity_scale) {
            this.activity_scale = activity_scale;
        }

        /**
         * Starts at 0. It is declared after its accessors, which makes no difference to parsing.
         */
        private int activity_scale = 0;
        private TvEntity tv;
        private int stream_size_type;
        /**
         * groups has a getter but no setter. Only reflection, as Gson uses, or code in this class
         * can fill it.
         */
        private List<GroupsEntity> groups;

        public int getStream_to_conf() {
            return stream_to_conf;
        }

        public void setStream_to_conf(int stream_to_conf) {
            this.stream_to_conf = stream_to_conf;
        }

        /**
         * Explicitly 0, the value of STREAM_TO_CONF_FALSE in both RoomProfile and DataEntity.
         */
        private int stream_to_conf = 0;

        public int getAlways_require_conf_pub() {
            return always_require_conf_pub;
        }

        public void setAlways_require_conf_pub(int always_require_conf_pub) {
            this.always_require_conf_pub = always_require_conf_pub;
        }

        /**
         * Explicitly 0 until the JSON sends always_require_conf_pub.
         */
        private int always_require_conf_pub = 0;
        /**
         * Starts true, and canSendChatMsgAlert starts as an empty string. A profile that carries
         * neither key therefore allows chat and gives an alert text that is not null.
         */
        private boolean canSendChatMsg = true;
        private String canSendChatMsgAlert = "";
        /**
         * Has no initializer, so a missing key gives 0, the SPLIT_SCREEN_DISABLE value.
         */
        private int split_screen_enable;

        public int getSurvivor_is_in_match_pool() {
            return survivor_is_in_match_pool;
        }

        public void setSurvivor_is_in_match_pool(int survivor_is_in_match_pool) {
            this.survivor_is_in_match_pool = survivor_is_in_match_pool;
        }

        /**
         * Returns the FullTime object, which is a different field from the int fulltime_mode. This
         * returns null when the fulltime key is missing, while getFulltime_mode still returns 0.
         */
        public FullTime getFulltime() {
            return fulltime;
        }

        public void setFulltime(FullTime fulltime) {
            this.fulltime = fulltime;
        }

        private FullTime fulltime;

        /**
         * Reports whether id equals the starid of any entry in stars. It returns false when stars
         * is null or empty, or when id is null, because a non-null starid never equals null.
         * Entries whose starid is null are skipped rather than compared, so they cannot throw. The
         * search stops at the first match. Example: with stars whose ids are "a", null and "b",
         * and id "b", it checks "a", skips the null entry, and returns true at index 2.
         */
        public boolean isStar(String id) {
            if (getStars() == null) {
                return false;
            }
            // The size is read once before the loop. Nothing in the loop changes the list, so the
            // bound stays valid.
            int len = getStars().size();
            for (int i = 0; i < len; i++) {
                // The null check on starid comes first, so equals is only called on a real string.
                // A null id then fails equals and is never matched.
                if (getStars().get(i).getStarid() != null && getStars().get(i).getStarid().equals(id)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Sets the thumbs count on the first star whose starid equals the argument. It returns
         * without any change when starid is null or empty, when stars is null, or when no entry
         * matches. The StarsEntity is changed in place, so every holder of this DataEntity sees
         * the new count. Example: with stars "a", "b", "b" and a call with "b" and 500, index 1
         * becomes 500 and index 2 keeps its old count because of the break.
         */
        public void setTargetThumbs(String starid, long currenthumbs) {
            // TextUtils.isEmpty is true for both null and an empty string. This guarantees the
            // argument is non-null before starid.equals is called in the loop below.
            if (TextUtils.isEmpty(starid)) {
                return;
            }
            if (getStars() == null) {
                return;
            }
            for (int i = 0; i < getStars().size(); i++) {
                // equals is called on the argument, so entries whose starid is null simply fail
                // the test and are passed over without error.
                if (starid.equals(getStars().get(i).getStarid())) {
                    getStars().get(i).setThumbs(currenthumbs);
                    // Leaving the loop here means that when several stars share an id, only the
                    // first one is updated.
                    break;
                }
            }
        }

        public int getLivePushType() {
            return livePushType;
        }

        public void setLivePushType(int livePushType) {
            this.livePushType = livePushType;
        }

        /**
         * The JSON key is live_push_type, which differs from the camel-case field name. Without
         * this annotation Gson would look for livePushType, and the field would stay 0.
         */
        @SerializedName("live_push_type")
        private int livePushType;

        public int getLog_sec() {
            return log_sec;
        }

        public void setLog_sec(int log_sec) {
            this.log_sec = log_sec;
        }

        /**
         * rtype has a getter and a setter but no initializer. A missing key gives 0, the value of
         * TYPE_OFFICIAL.
         */
        public int getRtype() {
            return rtype;
        }

        public void setEventid(String eventid) {
            this.eventid = eventid;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setIm_groupid(String im_groupid) {
            this.im_groupid = im_groupid;
        }

        public void setIm_serveraddr(String im_serveraddr) {
            this.im_serveraddr = im_serveraddr;
        }

        public void setIm_serverport(int im_serverport) {
            this.im_serverport = im_serverport;
        }

        public void setFortune(int fortune) {
            this.fortune = fortune;
        }


        public void setPlayer(PlayerEntity player) {
            this.player = player;
        }


        /**
         * headphone is separate from radioHeadphone, which is declared further down and read from
         * radio_headphone. The two are never combined.
         */
        private int headphone;

        public int getHeadphone() {
            return headphone;
        }

        public void setHeadphone(int headphone) {
            this.headphone = headphone;
        }

        /**
         * Gson reads this from link_model_config. The type is a nested class of ChooseModel, so
         * this field shares that parsed shape. It is null when the key is missing.
         */
        @SerializedName("link_model_config")
        private ChooseModel.DataBean.ModeConfigBean currentLinkConfig;

        public ChooseModel.DataBean.ModeConfigBean getCurrentLinkConfig() {
            return currentLinkConfig;
        }

        public void setCurrentLinkConfig(ChooseModel.DataBean.ModeConfigBean currentLinkConfig) {
            this.currentLinkConfig = currentLinkConfig;
        }

        /**
         * The explicit 0 matches none of the RoomProfile LINK_MODEL constants, whose values are 1,
         * 2, 4, 5, 6, 8, 11, 12 and 200. A profile without this key therefore fits no named link
         * mode.
         */
        private int link_model = 0;//当前的连麦类型

        public int getLink_model() {
            return link_model;
        }

        public void setLink_model(int link_model) {
            this.link_model = link_model;
        }

        /**
         * Has no initializer, so it is 0 when the key is missing, equal to MASTER_PUSH_MODE_VIDEO.
         */
        private int master_push_mode;

        public int getMaster_push_mode() {
            return master_push_mode;
        }

        public void setMaster_push_mode(int master_push_mode) {
            this.master_push_mode = master_push_mode;
        }

        public void setPreviewurls(List<PreviewurlsEntity> previewurls) {
            this.previewurls = previewurls;
        }

        public void setUrls(List<UrlsEntity> urls) {
            this.urls = urls;
        }

        public void setStars(List<StarsEntity> stars) {
            this.stars = stars;
        }

        public void setImbackups(List<ImbackupsEntity> imbackups) {
            this.imbackups = imbackups;
        }

        /**
         * Returns the backup IM entries as ImbackupsEntity. Each element also implements
         * IImbackups, so it can be read through that interface even though the list type itself is
         * not List<IImbackups>.
         */
        public List<ImbackupsEntity> getImbackups() {
            return imbackups;
        }

        /**
         * A boolean that reads false when the key is missing. Its accessors are isWolf_button_show
         * and setWolf_button_show.
         */
        private boolean wolf_button_show;

        public boolean isLive() {
            return live;
        }

        public boolean isRoomBan() {
            return roomBan;
        }

        public List<UrlsEntity> getUrls() {
            return urls;
        }

        public void setRanks(List<SimpleRankItem> ranks) {
            this.ranks = ranks;
        }

        public String getShowid() {
            return showid;
        }

        public String getRoomid() {
            return roomid;
        }

        public String getEventid() {
            return eventid;
        }

        public int getMode() {
            return mode;
        }

        /**
         * Returns the same field as isLive. Both accessors exist, so a change to live must keep
         * them in step.
         */
        public boolean getLive() {
            return live;
        }

        public long getThumbs() {
            return thumbs;
        }

        public String getCover() {
            return cover;
        }

        /**
         * Newer splash value, kept beside splash. getRawSplash chooses between the two, and
         * getSplash and getNew_splash return each field unchanged.
         */
        private String new_splash;

        public String getNew_splash() {
            return new_splash;
        }

        /**
         * Prefers new_splash and falls back to splash only when new_splash is null or empty. The
         * fallback may itself be null. Example: new_splash "" with splash "x" returns "x", and
         * new_splash "y" returns "y" whatever splash holds.
         */
        public String getRawSplash() {
            if (!TextUtils.isEmpty(new_splash)) {
                return new_splash;
            }
            return splash;
        }

        public void setNew_splash(String new_splash) {
            this.new_splash = new_splash;
        }

        /**
         * Returns only the older field and ignores new_splash. Callers that want the preferred
         * value use getRawSplash.
         */
        public String getSplash() {
            return splash;
        }

        public void setSplash(String splash) {
            this.splash = splash;
        }

        public int getOnline() {
            return online;
        }

        public String getIm_groupid() {
            return im_groupid;
        }

        public int getProfile_v() {
            return profile_v;
        }

        public int getProduct_v() {
            return product_v;
        }

        public int getFortune() {
            return fortune;
        }

        public int getMsginterval() {
            return msginterval;
        }

        public String getIp() {
            return ip;
        }

        public int getShareable() {
            return shareable;
        }

        public int getConfig() {
            return config;
        }

        public PlayerEntity getPlayer() {
            return player;
        }

        public List<PreviewurlsEntity> getPreviewurls() {
            return previewurls;
        }

        public ArenaBean getArena() {
            return arena;
        }

        public void setArena(ArenaBean arena) {
            this.arena = arena;
        }

        public int getDevice_level() {
            return device_level;
        }

        public void setDevice_level(int device_level) {
            this.device_level = device_level;
        }

        public int getStar_selected_quality() {
            return star_selected_quality;
        }

        public void setStar_selected_quality(int star_selected_quality) {
            this.star_selected_quality = star_selected_quality;
        }


        /**
         * String id read from conference_roomid. It is null when absent and has its own getter and
         * setter further down.
         */
        private String conference_roomid;

        public int getDefinition_enable() {
            return definition_enable;
        }

        public void setDefinition_enable(int definition_enable) {
            this.definition_enable = definition_enable;
        }

        public ActivityConfigEntity getActivity_bar_config() {
            return activity_bar_config;
        }

        public void setActivity_bar_config(ActivityConfigEntity activity_bar_config) {
            this.activity_bar_config = activity_bar_config;
        }

        public int getIs_mystery() {
            return is_mystery;
        }

        public void setIs_mystery(int is_mystery) {
            this.is_mystery = is_mystery;
        }

        public String getMystery_avatar() {
            return mystery_avatar;
        }

        public void setMystery_avatar(String avatar) {
            mystery_avatar = avatar;
        }

        public String getMystery_nick() {
            return mystery_nick;
        }

        public void setMystery_nick(String nick) {
            mystery_nick = nick;
        }

        public int getUpdate_from_im_server() {
            return update_from_im_server;
        }

        public void setUpdate_from_im_server(int update_from_im_server) {
            this.update_from_im_server = update_from_im_server;
        }

        /**
         * An int, not a boolean, so it keeps whatever number the server sends. It is 0 when the
         * key is missing.
         */
        private int update_from_im_server;
        /**
         * There is no annotation, so the JSON key is prizeWheel, spelled as the field. The object
         * is null when the key is absent.
         */
        private RoomPrizeWheelEntity prizeWheel;

        public RoomPrizeWheelEntity getPrizeWheel() {
            return prizeWheel;
        }

        public void setPrizeWheel(RoomPrizeWheelEntity prizeWheel) {
            this.prizeWheel = prizeWheel;
        }

        /**
         * Read from radio_enable. It is 0 unless the JSON sends another number.
         */
        private int radio_enable;

        public int getRadio_push_double_enable() {
            return radio_push_double_enable;
        }

        public void setRadio_push_double_enable(int radio_push_double_enable) {
            this.radio_push_double_enable = radio_push_double_enable;
        }

        public int getRadio_enable() {
            return radio_enable;
        }

        public void setRadio_enable(int radio_enable) {
            this.radio_enable = radio_enable;
        }

        public String getCanSendChatMsgAlert() {
            return canSendChatMsgAlert;
        }

        public int getSplit_screen_enable() {
            return split_screen_enable;
        }

        public void setSplit_screen_enable(int split_screen_enable) {
            this.split_screen_enable = split_screen_enable;
        }

        public void setCanSendChatMsgAlert(String canSendChatMsgAlert) {
            this.canSendChatMsgAlert = canSendChatMsgAlert;
        }

        public boolean isCanSendChatMsg() {
            return canSendChatMsg;
        }

        public void setCanSendChatMsg(boolean canSendChatMsg) {
            this.canSendChatMsg = canSendChatMsg;
        }

        /**
         * Both sides use the same RoomPackageEntity type but are read from separate keys,
         * left_package and right_package. Either one may be null on its own.
         */
        public RoomPackageEntity getLeft_package() {
            return left_package;
        }

        public void setLeft_package(RoomPackageEntity left_package) {
            this.left_package = left_package;
        }

        public RoomPackageEntity getRight_package() {
            return right_package;
        }

        public void setRight_package(RoomPackageEntity right_package) {
            this.right_package = right_package;
        }

        private RoomPackageEntity left_package;
        private RoomPackageEntity right_package;

        /**
         * Nested object read from the key agora. It is null when absent, and setAgora, placed
         * further down, replaces it whole.
         */
        private AgoraEntity agora;

        public AgoraEntity getAgora() {
            return agora;
        }

        public String getConference_roomid() {
            return conference_roomid;
        }

        public void setConference_roomid(String conference_roomid) {
            this.conference_roomid = conference_roomid;
        }

        public boolean isWolf_button_show() {
            return wolf_button_show;
        }

        public void setWolf_button_show(boolean wolf_button_show) {
            this.wolf_button_show = wolf_button_show;
        }

        public int getLink_v() {
            return link_v;
        }

        public void setLink_v(int link_v) {
            this.link_v = link_v;
        }

        /**
         * Plain int read from link_v, declared after its accessors. It is 0 when the key is
         * missing.
         */
        private int link_v;

        public void setAgora(AgoraEntity agora) {
            this.agora = agora;
        }

        public int getLog_client_upload() {
            return log_client_upload;
        }

        public void setLog_client_upload(int log_client_upload) {
            this.log_client_upload = log_client_upload;
        }

        public int getLog_local_line_count() {
            return log_local_line_count;
        }

        public void setLog_local_line_count(int log_local_line_count) {
            this.log_local_line_count = log_local_line_count;
        }

        public CharmUpdate getCharmupdate() {
            return charmupdate;
        }

        public void setCharmupdate(CharmUpdate charmupdate) {
            this.charmupdate = charmupdate;
        }

        /**
         * Nested object read from charmupdate. It is null when absent.
         */
        private CharmUpdate charmupdate;

        /**
         * Has a getter but no setter, so it is filled only through reflection such as Gson uses.
         * getRadio_style_list returns null when the key is missing.
         */
        private RadioStyleListEntity radio_style_list;

        public RadioStyleListEntity getRadio_style_list() {
            return radio_style_list;
        }

        /**
         * The audio room's background styles; current is the one in use.
         */
        public static class RadioStyleListEntity {
            /**
             * current has only a getter. It is null when the JSON omits it, so reading the style
             * id through getRadio_style_list().getCurrent().getStyle_id() needs two null checks.
             */
            private CurrentEntity current;

            public CurrentEntity getCurrent() {
                return current;
            }

            public static class CurrentEntity {
                /**
                 * style_id has only a getter and reads 0 when the key is absent.
                 */
                private int style_id;

                public int getStyle_id() {
                    return style_id;
                }
            }
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setLive(boolean live) {
            this.live = live;
        }

        public void setThumbs(long thumbs) {
            this.thumbs = thumbs;
        }

        public void setOnline(int online) {
            this.online = online;
        }

        public void setRoomid(String roomid) {
            this.roomid = roomid;
        }

        public void setShowid(String showid) {
            this.showid = showid;
        }

        public void setRtype(int rtype) {
            this.rtype = rtype;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setProfile_v(int profile_v) {
            this.profile_v = profile_v;
        }

        public void setProduct_v(int product_v) {
            this.product_v = product_v;
        }

        public void setShareable(int shareable) {
            this.shareable = shareable;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setMsginterval(int msginterval) {
            this.msginterval = msginterval;
        }

        public void setConfig(int config) {
            this.config = config;
        }

        public void setCampos(int campos) {
            this.campos = campos;
        }

        public void setCamq(int camq) {
            this.camq = camq;
        }

        public void setRoomBan(boolean roomBan) {
            this.roomBan = roomBan;
        }

        public void setBreaktip(String breaktip) {
            this.breaktip = breaktip;
        }

        public String getDisplayid() {
            return displayid;
        }

        public void setDisplayid(String displayid) {
            this.displayid = displayid;
        }

        public int getCampos() {
            return campos;
        }

        public int getCamq() {
            return camq;
        }

        public int getFcamrot() {
            return fcamrot;
        }

        public void setFcamrot(int fcamrot) {
            this.fcamrot = fcamrot;
        }

        /**
         * bcamrot sits beside fcamrot as a second rotation int. Each is read from its own key and
         * both are 0 by default.
         */
        private int bcamrot;

        public int getBcamrot() {
            return bcamrot;
        }

        public void setBcamrot(int bcamrot) {
            this.bcamrot = bcamrot;
        }

        /**
         * Returns the same field as isRoomBan, kept as a second accessor name.
         */
        public boolean getRoomBan() {
            return roomBan;
        }


        public String getIm_serveraddr() {
            return im_serveraddr;
        }

        public int getIm_serverport() {
            return im_serverport;
        }

        public int getIm_encrypt() {
            return im_encrypt;
        }

        public void setIm_encrypt(int im_encrypt) {
            this.im_encrypt = im_encrypt;
        }

        public String getBreaktip() {
            return breaktip;
        }

        public int getDefault_quality() {
            return default_quality;
        }

        public void setDefault_quality(int default_quality) {
            this.default_quality = default_quality;
        }

        public int getPreviewtype() {
            return previewtype;
        }

        public void setPreviewtype(int previewtype) {
            this.previewtype = previewtype;
        }

        public int getRadioHeadphone() {
            return radioHeadphone;
        }

        public void setRadioHeadphone(int radioHeadphone) {
            this.radioHeadphone = radioHeadphone;
        }

        /**
         * Written with value = to name the key radio_headphone. This behaves the same as the
         * shorter form used on livePushType.
         */
        @SerializedName(value = "radio_headphone")
        private int radioHeadphone;

        public List<SimpleRankItem> getRanks() {
            return ranks;
        }

        /**
         * The field behind getImbackups and setImbackups. It is null, not empty, when the key is
         * absent.
         */
        private List<ImbackupsEntity> imbackups;


        public void setLogcol_intsec(int logcol_intsec) {
            this.logcol_intsec = logcol_intsec;
        }

        public void setLogup_intsec(int logup_intsec) {
            this.logup_intsec = logup_intsec;
        }

        public int getLogcol_intsec() {
            return logcol_intsec;
        }

        public int getLogup_intsec() {
            return logup_intsec;
        }

        public int getLog_event_enable() {
            return log_event_enable;
        }

        public void setLog_event_enable(int log_event_enable) {
            this.log_event_enable = log_event_enable;
        }

        public int getRanking() {
            return ranking;
        }

        public void setRanking(int ranking) {
            this.ranking = ranking;
        }

        public String getActivity_url() {
            return activity_url;
        }

        public void setActivity_url(String activity_url) {
            this.activity_url = activity_url;
        }

        public String getPk_url() {
            return pk_url;
        }

        public void setPk_url(String pk_url) {
            this.pk_url = pk_url;
        }

        /**
         * Accessor for the field read from is_new_im. Gson ignores accessor names, so renaming
         * this method has no effect on parsing.
         */
        public boolean isNewIm() {
            return isNewIm;
        }

        public void setNewIm(boolean isNewIm) {
            this.isNewIm = isNewIm;
        }

        public TvEntity getTv() {
            return tv;
        }

        public void setTv(TvEntity tv) {
            this.tv = tv;
        }

        public String getMaster_cover() {
            return master_cover;
        }

        public void setMaster_cover(String master_cover) {
            this.master_cover = master_cover;
        }

        public int getStream_size_type() {
            return stream_size_type;
        }

        public void setStream_size_type(int stream_size_type) {
            this.stream_size_type = stream_size_type;
        }

        /**
         * Returns the list that isStar and setTargetThumbs search. Both methods call this getter
         * rather than reading the field directly.
         */
        public List<StarsEntity> getStars() {
            return stars;
        }

        public List<GroupsEntity> getGroups() {
            return groups;
        }

        /**
         * connecting and topic_info are read from keys of the same names. Both are null when
         * missing.
         */
        private List<ConnectingEntity> connecting;
        private TopicInfoEntity topic_info;

        public TopicInfoEntity getTopic_info() {
            return topic_info;
        }

        public void setTopic_info(TopicInfoEntity topic_info) {
            this.topic_info = topic_info;
        }

        public List<ConnectingEntity> getConnecting() {
            return connecting;
        }

        public void setConnecting(List<ConnectingEntity> connecting) {
            this.connecting = connecting;
        }

        /**
         * Adds nothing to CommonStarEntity. isStar and setTargetThumbs rely on the getStarid and
         * setThumbs it inherits from there.
         */
        public static class StarsEntity extends CommonStarEntity {

        }


        /**
         * Has the same nine fields as PreviewurlsEntity, but the two are separate types. An entry
         * cannot be moved from one list to the other without copying each field.
         */
        public static class UrlsEntity {
            /**
             * urlid : aliyungzs1
             * provider : 1
             * type : 1
             * quality : 200
             * quality_tag : 高清
             * expiresec : 160000
             * encode : 1
             * hw : 1
             */

            private String urlid;
            /**
             * provider, type, quality, expiresec, encode and hw are ints, and each is 0 when its
             * key is missing. urlid, url and quality_tag are null in that case.
             */
            private int provider;
            private String url;
            private int type;
            private int quality;
            private String quality_tag;
            private int expiresec;
            private int encode;
            private int hw;

            public void setUrlid(String urlid) {
                this.urlid = urlid;
            }

            public void setProvider(int provider) {
                this.provider = provider;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setQuality(int quality) {
                this.quality = quality;
            }

            public void setQuality_tag(String quality_tag) {
                this.quality_tag = quality_tag;
            }

            public void setExpiresec(int expiresec) {
                this.expiresec = expiresec;
            }

            public void setEncode(int encode) {
                this.encode = encode;
            }

            public void setHw(int hw) {
                this.hw = hw;
            }

            public String getUrlid() {
                return urlid;
            }

            public int getProvider() {
                return provider;
            }

            public String getUrl() {
                return url;
            }

            public int getType() {
                return type;
            }

            public int getQuality() {
                return quality;
            }

            public String getQuality_tag() {
                return quality_tag;
            }

            public int getExpiresec() {
                return expiresec;
            }

            public int getEncode() {
                return encode;
            }

            public int getHw() {
                return hw;
            }
        }

        /**
         * The element type of previewurls. It is parsed the same way as UrlsEntity but is a
         * distinct class.
         */
        public static class PreviewurlsEntity {
            /**
             * urlid : aliyungzs1
             * provider : 1
             * type : 1
             * quality : 200
             * quality_tag : 高清
             * expiresec : 160000
             * encode : 1
             * hw : 1
             */

            private String urlid;
            /**
             * Same defaults as in UrlsEntity: ints become 0 and strings become null when their
             * keys are missing.
             */
            private int provider;
            private String url;
            private int type;
            private int quality;
            private String quality_tag;
            private int expiresec;
            private int encode;
            private int hw;

            public void setUrlid(String urlid) {
                this.urlid = urlid;
            }

            public void setProvider(int provider) {
                this.provider = provider;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setQuality(int quality) {
                this.quality = quality;
            }

            public void setQuality_tag(String quality_tag) {
                this.quality_tag = quality_tag;
            }

            public void setExpiresec(int expiresec) {
                this.expiresec = expiresec;
            }

            public void setEncode(int encode) {
                this.encode = encode;
            }

            public void setHw(int hw) {
                this.hw = hw;
            }

            public String getUrlid() {
                return urlid;
            }

            public int getProvider() {
                return provider;
            }

            public String getUrl() {
                return url;
            }

            public int getType() {
                return type;
            }

            public int getQuality() {
                return quality;
            }

            public String getQuality_tag() {
                return quality_tag;
            }

            public int getExpiresec() {
                return expiresec;
            }

            public int getEncode() {
                return encode;
            }

            public int getHw() {
                return hw;
            }
        }

        /**
         * Implements IImbackups by returning its own two fields. Code written against the
         * interface can read a backup address and port without knowing this class.
         */
        public static class ImbackupsEntity implements IImbackups {
            /**
             * im_serverport : 48000
             */

            private String im_serveraddr;
            /**
             * The port is 0 when the key is missing, just as the primary im_serverport is.
             */
            private int im_serverport;

            public void setIm_serveraddr(String im_serveraddr) {
                this.im_serveraddr = im_serveraddr;
            }

            public void setIm_serverport(int im_serverport) {
                this.im_serverport = im_serverport;
            }

            @Override
            public String getIm_serveraddr() {
                return im_serveraddr;
            }

            @Override
            public int getIm_serverport() {
                return im_serverport;
            }
        }

        public static class GroupsEntity {
            /**
             * name : 粉丝团
             * thumbs : 2777
             */

            private String avatar;
            private String groupId;
            private String name;
            private long thumbs;
            /**
             * starids has a getter but no setter. It is null when absent and filled only through
             * reflection.
             */
            private List<String> starids;


            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getGroup_id() {
                return groupId;
            }

            public void setGroup_id(String group_id) {
                this.groupId = group_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public long getThumbs() {
                return thumbs;
            }

            public void setThumbs(long thumbs) {
                this.thumbs = thumbs;
            }

            public List<String> getStarids() {
                return starids;
            }

        }

        /**
         * thumb, nick, charmLevel and jump_goto are each read from a key spelled exactly like the
         * field, including the camel-case charmLevel.
         */
        public static class ConnectingEntity {
            /**
             * thumb : 339
             */

            private long thumb;
            private String nick;

            private int charmLevel;

            public String getJump_goto() {
                return jump_goto;
            }

            public void setJump_goto(String jump_goto) {
                this.jump_goto = jump_goto;
            }

            private String jump_goto;

            public long getThumb() {
                return thumb;
            }

            public void setThumb(long thumb) {
                this.thumb = thumb;
            }

            public String getNick() {
                return nick;
            }

            public void setNick(String nick) {
                this.nick = nick;
            }

            public int getCharmLevel() {
                return charmLevel;
            }

            public void setCharmLevel(int charmLevel) {
                this.charmLevel = charmLevel;
            }
        }

        /**
         * Several fields share each declaration; Gson still maps each one by its own name.
         * topic_display and topic_list_display start at 0, unlike AudioChannelEntity, where
         * topic_list_display starts at 1.
         */
        public static class TopicInfoEntity {
            private String topic_id, little_src, topic_title, topic_second_title;
            private int topic_display, topic_list_display;
            /**
             * Read from the key isVideoHeaderMode, which keeps the is- prefix. Its accessors are
             * isVideoHeaderMode and setVideoHeaderMode.
             */
            private boolean isVideoHeaderMode;

            public boolean isVideoHeaderMode() {
                return isVideoHeaderMode;
            }

            public void setVideoHeaderMode(boolean videoHeaderMode) {
                isVideoHeaderMode = videoHeaderMode;
            }

            public String getLittle_src() {
                return little_src;
            }

            public void setLittle_src(String little_src) {
                this.little_src = little_src;
            }

            public String getTopic_id() {
                return topic_id;
            }

            public void setTopic_id(String topic_id) {
                this.topic_id = topic_id;
            }

            public String getTopic_title() {
                return topic_title;
            }

            public void setTopic_title(String topic_title) {
                this.topic_title = topic_title;
            }

            public String getTopic_second_title() {
                return topic_second_title;
            }

            public void setTopic_second_title(String topic_second_title) {
                this.topic_second_title = topic_second_title;
            }

            public int getTopic_display() {
                return topic_display;
            }

            public void setTopic_display(int topic_display) {
                this.topic_display = topic_display;
            }

            public int getTopic_list_display() {
                return topic_list_display;
            }

            public void setTopic_list_display(int topic_list_display) {
                this.topic_list_display = topic_list_display;
            }
        }


        /**
         * Wraps only chase_delay, which is null when the player object arrives without it.
         */
        public static class PlayerEntity {
            private ChaseDelayEntity chase_delay;

            public ChaseDelayEntity getChase_delay() {
                return chase_delay;
            }

            public void setChase_delay(ChaseDelayEntity chase_delay) {
                this.chase_delay = chase_delay;
            }

            /**
             * Every switch here is an int rather than a boolean, and lower_latency_speed_rate is
             * the only double, so it is the one value that keeps a fractional part. Every field is
             * 0 when its key is missing.
             */
            public static class ChaseDelayEntity {
                private int enable_lower_latency;
                private int lower_latency_base;
                private int lower_latency_speed_trigger;
                private int lower_latency_drop_trigger;
                private double lower_latency_speed_rate;
                private int enable_push_bitrate_change;
                private int enable_push_drop;
                private int enable_push_warning;
                private int push_cache_normal;
                private int push_cache_warning;
                private int push_cache_grow_max;
                private int push_cache_check_interval;

                public int getEnable_lower_latency() {
                    return enable_lower_latency;
                }

                public void setEnable_lower_latency(int enable_lower_latency) {
                    this.enable_lower_latency = enable_lower_latency;
                }

                public int getLower_latency_base() {
                    return lower_latency_base;
                }

                public void setLower_latency_base(int lower_latency_base) {
                    this.lower_latency_base = lower_latency_base;
                }

                public int getLower_latency_speed_trigger() {
                    return lower_latency_speed_trigger;
                }

                public void setLower_latency_speed_trigger(int lower_latency_speed_trigger) {
                    this.lower_latency_speed_trigger = lower_latency_speed_trigger;
                }

                public int getLower_latency_drop_trigger() {
                    return lower_latency_drop_trigger;
                }

                public void setLower_latency_drop_trigger(int lower_latency_drop_trigger) {
                    this.lower_latency_drop_trigger = lower_latency_drop_trigger;
                }

                public double getLower_latency_speed_rate() {
                    return lower_latency_speed_rate;
                }

                public void setLower_latency_speed_rate(double lower_latency_speed_rate) {
                    this.lower_latency_speed_rate = lower_latency_speed_rate;
                }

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
            }
        }

        /**
         * topic_list_display starts at 1, so a missing key reads as 1 here. All seven string
         * fields are null when absent.
         */
        public static class AudioChannelEntity {
            private String name, content, icon, topic_id, src, head_bg, little_src;
            private int topic_list_display = 1;

            public String getLittle_src() {
                return little_src;
            }

            public void setLittle_src(String little_src) {
                this.little_src = little_src;
            }

            public int getTopic_list_display() {
                return topic_list_display;
            }

            public void setTopic_list_display(int topic_list_display) {
                this.topic_list_display = topic_list_display;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getTopic_id() {
                return topic_id;
            }

            public void setTopic_id(String topic_id) {
                this.topic_id = topic_id;
            }

            public String getSrc() {
                return src;
            }

            public void setSrc(String src) {
                this.src = src;
            }

            public String getHead_bg() {
                return head_bg;
            }

            public void setHead_bg(String head_bg) {
                this.head_bg = head_bg;
            }
        }

        /**
         * One type serves both left_package and right_package. is_show and count are ints that
         * read 0 when missing.
         */
        public static class RoomPackageEntity {
            private String action;
            private String iconurl;
            private String roomid;
            private int count;
            private int is_show;

            public int getIs_show() {
                return is_show;
            }

            public void setIs_show(int is_show) {
                this.is_show = is_show;
            }

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public String getIconurl() {
                return iconurl;
            }

            public void setIconurl(String iconurl) {
                this.iconurl = iconurl;
            }

            public String getRoomid() {
                return roomid;
            }

            public void setRoomid(String roomid) {
                this.roomid = roomid;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }

        /**
         * isPunish is read from the key isPunish, prefix included, and its accessors are isPunish
         * and setPunish. type and stage are ints that read 0 when absent.
         */
        public static class ArenaBean {

            /**
             * stage : 1
             * type : 1
             * isPunish : true
             * countDown:10
             * punishCountDown : 10
             * punishResult : 0
             */

            private int stage;
            private int type;
            private String thumb_url;
            private boolean isPunish;
            private int countDown;
            private int punishCountDown;
            private int punishResult;
            /**
             * A list of ArenaBean's own nested DataBean, not RoomProfile's DataEntity. It is null
             * when the key is missing.
             */
            private List<DataBean> data;

            /**
             * Read from survivorType. It is 0 by default.
             */
            private int survivorType;

            public int getStage() {
                return stage;
            }

            public void setStage(int stage) {
                this.stage = stage;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getThumb_url() {
                return thumb_url;
            }

            public void setThumb_url(String thumb_url) {
                this.thumb_url = thumb_url;
            }

            public List<DataBean> getData() {
                return data;
            }

            public void setData(List<DataBean> data) {
                this.data = data;
            }

            public boolean isPunish() {
                return isPunish;
            }

            public void setPunish(boolean punish) {
                isPunish = punish;
            }

            public int getCountDown() {
                return countDown;
            }

            public void setCountDown(int countDown) {
                this.countDown = countDown;
            }

            public int getPunishCountDown() {
                return punishCountDown;
            }

            public void setPunishCountDown(int punishCountDown) {
                this.punishCountDown = punishCountDown;
            }

            public int getPunishResult() {
                return punishResult;
            }

            public void setPunishResult(int punishResult) {
                this.punishResult = punishResult;
            }

            public int getSurvivorType() {
                return survivorType;
            }

            public void setSurvivorType(int survivorType) {
                this.survivorType = survivorType;
            }

            /**
             * isFirstBloodEnable is read from a key with the is- prefix, and firstBloodTimes is a
             * float. The two strings are null when absent.
             */
            private boolean isFirstBloodEnable;
            private float firstBloodTimes;
            private String firstBloodEnableText;
            private String firstBloodEnableGoTo;

            public boolean isFirstBloodEnable() {
                return isFirstBloodEnable;
            }

            public void setFirstBloodEnable(boolean firstBloodEnable) {
                isFirstBloodEnable = firstBloodEnable;
            }

            public float getFirstBloodTimes() {
                return firstBloodTimes;
            }

            public void setFirstBloodTimes(float firstBloodTimes) {
                this.firstBloodTimes = firstBloodTimes;
            }

            public String getFirstBloodEnableText() {
                return firstBloodEnableText;
            }

            public void setFirstBloodEnableText(String firstBloodEnableText) {
                this.firstBloodEnableText = firstBloodEnableText;
            }

            public String getFirstBloodEnableGoTo() {
                return firstBloodEnableGoTo;
            }

            public void setFirstBloodEnableGoTo(String firstBloodEnableGoTo) {
                this.firstBloodEnableGoTo = firstBloodEnableGoTo;
            }

            public float getStrikeTimes() {
                return strikeTimes;
            }

            public void setStrikeTimes(float strikeTimes) {
                this.strikeTimes = strikeTimes;
            }

            public int getStrikeRemainTime() {
                return strikeRemainTime;
            }

            public void setStrikeRemainTime(int strikeRemainTime) {
                this.strikeRemainTime = strikeRemainTime;
            }

            public int getStrikeTotalTime() {
                return strikeTotalTime;
            }

            public void setStrikeTotalTime(int strikeTotalTime) {
                this.strikeTotalTime = strikeTotalTime;
            }

            /**
             * These strike fields are declared after their accessors. strikeTimes is a float, and
             * the two times are ints that read 0 when missing.
             */
            private float strikeTimes;
            private int strikeRemainTime;
            private int strikeTotalTime;

            public boolean isOurTurn() {
                return isOurTurn;
            }

            public void setOurTurn(boolean ourTurn) {
                isOurTurn = ourTurn;
            }

            /**
             * Read from the key isOurTurn. It is false by default.
             */
            private boolean isOurTurn;

            /**
             * One entry in ArenaBean.data. It carries both momoid and encrypt_momoid as separate
             * strings, several booleans that are false when absent, a nested record and an int
             * is_devil.
             */
            public static class DataBean {

                private String encrypt_momoid;
                private String name;
                private String momoid;
                private String roomid;
                private String avatar;
                private String sex;
                private long thumb;
                /**
                 * Each of these booleans keeps false unless the JSON sends true.
                 */
                private boolean earlyClose;
                private boolean playAgain;
                private boolean rob;
                private boolean hasRob;
                private boolean robResult;
                private boolean lord;
                /**
                 * Null when the entry has no record key, so reading its counters needs a null
                 * check.
                 */
                private RecordBean record;
                private int is_devil;

                public boolean isEarlyClose() {
                    return earlyClose;
                }

                public void setEarlyClose(boolean earlyClose) {
                    this.earlyClose = earlyClose;
                }

                public boolean isLord() {
                    return lord;
                }

                public void setLord(boolean lord) {
                    this.lord = lord;
                }

                public boolean isRob() {
                    return rob;
                }

                public void setRob(boolean rob) {
                    this.rob = rob;
                }

                public boolean isHasRob() {
                    return hasRob;
                }

                public void setHasRob(boolean hasRob) {
                    this.hasRob = hasRob;
                }

                public boolean isRobResult() {
                    return robResult;
                }

                public void setRobResult(boolean robResult) {
                    this.robResult = robResult;
                }

                public boolean isPlayAgain() {
                    return playAgain;
                }

                public void setPlayAgain(boolean playAgain) {
                    this.playAgain = playAgain;
                }

                public long getThumb() {
                    return thumb;
                }

                public void setThumb(long thumb) {
                    this.thumb = thumb;
                }

                public String getMomoid() {
                    return momoid;
                }

                public void setMomoid(String momoid) {
                    this.momoid = momoid;
                }

                public String getRoomid() {
                    return roomid;
                }

                public void setRoomid(String roomid) {
                    this.roomid = roomid;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getSex() {
                    return sex;
                }

                public void setSex(String sex) {
                    this.sex = sex;
                }

                public RecordBean getRecord() {
                    return record;
                }

                public void setRecord(RecordBean record) {
                    this.record = record;
                }

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public String getEncrypt_momoid() {
                    return encrypt_momoid;
                }

                public void setEncrypt_momoid(String encrypt_momoid) {
                    this.encrypt_momoid = encrypt_momoid;
                }

                public int getIs_devil() {
                    return is_devil;
                }

                public void setIs_devil(int is_devil) {
                    this.is_devil = is_devil;
                }

                /**
                 * Four int counters, each 0 when its key is missing.
                 */
                public static class RecordBean {
                    /**
                     * win : 0
                     * draw : 0
                     * winStreak : 0
                     * loss : 0
                     */

                    private int win;
                    private int draw;
                    private int winStreak;
                    private int loss;

                    public int getLoss() {
                        return loss;
                    }

                    public void setLoss(int loss) {
                        this.loss = loss;
                    }

                    public int getWinStreak() {
                        return winStreak;
                    }

                    public void setWinStreak(int winStreak) {
                        this.winStreak = winStreak;
                    }

                    public int getWin() {
                        return win;
                    }

                    public void setWin(int win) {
                        this.win = win;
                    }

                    public int getDraw() {
                        return draw;
                    }

                    public void setDraw(int draw) {
                        this.draw = draw;
                    }
                }
            }
        }

        /**
         * Holds a single int status, which is 0 by default. It is separate from
         * DataEntity.fulltime_mode, and neither value is derived from the other.
         */
        public static class FullTime {
            private int status;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }

        /**
         * serverTime and countDown are longs, while iconUrl, action and tip are strings. The
         * strings are null when their keys are absent.
         */
        public static class RoomPrizeWheelEntity {
            private long serverTime;
            private long countDown;
            private String iconUrl;
            private String action;
            private String tip;

            public String getTip() {
                return tip;
            }

            public void setTip(String tip) {
                this.tip = tip;
            }

            public long getServerTime() {
                return serverTime;
            }

            public void setServerTime(long serverTime) {
                this.serverTime = serverTime;
            }

            public long getCountDown() {
                return countDown;
            }

            public void setCountDown(long countDown) {
                this.countDown = countDown;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public void setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
            }

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }


        }

        /**
         * Holds loopTime, two weights, a strategy number and two toast strings. The ints read 0
         * and the strings null when their keys are missing. Most fields are declared after their
         * accessors, which does not affect parsing.
         */
        public static class ActivityConfigEntity {
            private int loopTime;

            public int getLoopTime() {
                return loopTime;
            }

            public void setLoopTime(int loopTime) {
                this.loopTime = loopTime;
            }

            public int getNormalWeight() {
                return normalWeight;
            }

            public void setNormalWeight(int normalWeight) {
                this.normalWeight = normalWeight;
            }

            public int getPkWeight() {
                return pkWeight;
            }

            public void setPkWeight(int pkWeight) {
                this.pkWeight = pkWeight;
            }

            public int getStrategy() {
                return strategy;
            }

            public void setStrategy(int strategy) {
                this.strategy = strategy;
            }

            public String getNormalToast() {
                return normalToast;
            }

            public void setNormalToast(String normalToast) {
                this.normalToast = normalToast;
            }

            public String getPkToast() {
                return pkToast;
            }

            public void setPkToast(String pkToast) {
                this.pkToast = pkToast;
            }

            private int normalWeight;
            private int pkWeight;
            private int strategy;
            private String normalToast;
            private String pkToast;


        }
    }
}
