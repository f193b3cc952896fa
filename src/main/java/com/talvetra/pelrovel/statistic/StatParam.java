/*
 * Holds the shared vocabulary of the statistics code: map keys, event names and fixed flag values.
 * They are interface constants, so each is implicitly public, static and final. Any class that
 * implements this interface, StatManager among them, can use the names without qualifying them.
 * Several names hold the same string and work the same way as map keys. The values are case
 * sensitive, so "IMType" and "im_type" are two different keys.
 */
package com.talvetra.pelrovel.statistic;

public interface StatParam {
    String songName = "song_name";
    String songSinger = "song_singer";
    String price = "price";
    /**
     * Holds the same string as typeKey2. StatManager.pkMenuStat writes the literal "type" rather
     * than this constant.
     */
    String typeKey = "type";
    String modeKey = "mode";
    String groupId = "gid";
    String timesKey = "times";
    String starId = "starid";
    String songIds = "songids";
    String songId = "songid";
    String skinId = "skinid";
    String targetId = "target_id";
    String filterId = "filterid";
    String remoteId = "remoteid";
    String guestId = "guestid";
    String loginType = "login_type";
    /**
     * Equal to the key that StatManager.showIndexPv writes. Inside that method a parameter with
     * the same name hides this constant.
     */
    String logInfo = "logInfo";
    String connectTime = "connectTime";
    String applyUser = "apply_user";
    String waitTime = "waitTime";
    String slaverId = "slaverid";
    String masterId = "masterid";
    String connectType = "connect_type";
    String linkType = "link_type";
    String pushType = "push_type";
    String timestamp = "ts";
    /**
     * Has the same "honey_" form as the event names that StatManager passes to trackEvent, so it
     * is an event name rather than a parameter key.
     */
    String talkToastFollowClick = "honey_talk_toast_msg_follow_click";
    /**
     * flagOff, stateOff, disabledFlag, offState and disabledMode all equal 0, and their partners
     * all equal 1. Because they are int, they must be converted, for example with String.valueOf,
     * before they can go into a Map<String, String>.
     */
    int flagOff = 0;
    int flagOn = 1;
    int stateOff = 0;
    int stateOn = 1;
    int enabledFlag = 1;
    int disabledFlag = 0;
    int offState = 0;
    int onState = 1;
    int disabledMode = 0;
    int enabledMode = 1;
    String loginHoney = "login_honey";
    String userMode = "user_mode";
    String livePhone = "live_phone";
    String liveObs = "live_obs";
    String liveOfficial = "live_official";
    String emptyString = "";
    /**
     * Plain int levels with no key attached. They need the same string conversion before being
     * reported.
     */
    int modeNone = 0;
    int modeOne = 1;
    int modeTwo = 2;
    int levelZero = 0;
    int levelOne = 1;
    String isMaster = "ismaster";
    String countKey = "count";
    String magicGestureItemId = "magicGestureItemID";
    String fileTypeKey = "fileType";
    String recordDuration = "record_duration";
    /**
     * userTypeFlag and userTypeMode hold this same "user_type" string. pkMenuStat writes this key
     * with the fixed value "1".
     */
    String userType = "user_type";
    String videoSize = "video_size";
    String sdkVersion = "sdk_version";
    String phoneModel = "phone_model";
    String isWifi = "iswifi";
    String duration = "duration";
    String helperClientType = "helper_client_type";
    String timeKey = "time";
    String linkEnable = "link_enable";
    String userTypeFlag = "user_type";
    String timeInterval = "time_interval";
    String loginWeixin = "login_weixin";
    String loginMomo = "login_momo";
    String loginQq = "login_qq";
    String loginWeibo = "login_weibo";
    String phoneLive = "phone_live";
    String webView = "webview";
    String bannerDisappearClick = "banner_view_disappear_click";
    String beautifulKey = "isBeautiful";
    String onKey = "isOn";
    String netTypeKey = "netType";
    /**
     * Differs from imTypeKey ("im_type") both in case and in spelling, so the two land under
     * separate keys.
     */
    String imType = "IMType";
    String tcKey = "tc";
    String imFailed = "IMFailed";
    String imTimeout = "IMTimeout";
    String sceneId = "sceneId";
    String uuid = "uuid";
    String defaultKey = "isDefault";
    /**
     * Matches the key that StatManager.showBanner writes.
     */
    String bannerId = "bannerid";
    String skinLightLevel = "skin_light_level";
    String skinSmoothLevel = "skin_smooth_level";
    String faceEyeScaleLevel = "face_eye_scale_level";
    String faceThinScaleLevel = "face_thin_scale_level";
    String decorateId = "decorate_id";
    String effectId = "effect_id";
    String linkSrc = "linksrc";
    /**
     * Equals the fixed "1" that showRandomTopicTab and showChangeBgTab send as push_mode, and that
     * pkMenuStat sends as user_type.
     */
    String oneValue = "1";
    String visitorProfileFollow = "honey_vistor_user_profile_follow";
    String linkMode = "link_mode";
    String visitorWebApiNewSession = "honey_vistor_web_api_need_new_sessionid";
    String isFollow = "is_follow";
    String visitorCardReport = "honey_vistor_user_card_report";
    /**
     * The value is upper case, and keys are matched exactly.
     */
    String tips = "TIPS";
    /**
     * An int, unlike tips, so it must be converted before it goes into a string map.
     */
    int tipsTwo = 2;
    String competeId = "compete_id";
    int competeOne = 1;
    /**
     * Same string as starId, so either name produces the same key.
     */
    String starIdAlt = "starid";
    int competeZero = 0;
    /**
     * Same string as timeKey.
     */
    String timeKey2 = "time";
    String conferenceConnectGuest = "honey_1_4_conference_connect_guest";
    /**
     * Same string as actionKey2. StatManager writes this key with the value "show" (showValue) or
     * with a value passed in by the caller.
     */
    String actionKey = "action";
    String syncSina = "sync_sina";
    String questionId = "question_id";
    String syncRenren = "sync_renren";
    String clientTime = "client_time";
    String syncQqwb = "sync_qqwb";
    String serverTime = "server_time";
    String syncFeed = "sync_feed";
    String imId = "im_id";
    String syncWeixin = "sync_weixin";
    String imTypeKey = "im_type";
    String syncWeixinFriend = "sync_weixin_friend";
    /**
     * pkMenuStat always writes "0" under this key, which equals zeroString.
     */
    String liveMode = "live_mode";
    String syncQq = "sync_qq";
    /**
     * Same string as typeKey.
     */
    String typeKey2 = "type";
    String syncQzone = "sync_qzone";
    String syncFriendFeed = "sync_friend_feed";
    String msgKey = "msg";
    String syncLiveFeed = "sync_live_feed";
    String radioStyleId = "RadioStyleid";
    String zeroString = "0";
    String userTypeMode = "user_type";
    String isPlayBack = "is_play_back";
    String channelId = "channel_id";
    String pubType = "pub_type";
    String visitorCardGift = "honey_vistor_user_card_user_gift";
    String isHide = "is_hide";
    String visitorCardAtTa = "honey_vistor_user_card_at_ta";
    String playingChannelId = "playing_channel_id";
    String visitorCardMore = "honey_vistor_user_card_more";
    String isExpand = "is_expand";
    String visitorCardFollow = "honey_vistor_user_card_follow";
    String ipKey = "ip";
    String visitorPublish = "honey_vistor_publish";
    String duraKey = "dura";
    String visitorHomeButton = "honey_vistor_home_button";
    String numKey = "num";
    String visitorHomeEnterSecond = "honey_vistor_home_enter_second";
    String musicChannel = "music_channel";
    String visitorSearchButton = "honey_vistor_search_button";
    String isPause = "is_pause";
    String visitorHomeLiveCardClick = "honey_vistor_home_live_card_click";
    String volume = "volume";
    String visitorHomeTopTabClick = "honey_vistor_home_top_tab_click";
    String timbre = "timbre";
    String visitorHomePageFlip = "honey_vistor_home_page_flip";
    String tone = "tone";
    String visitorHomeSexButton = "honey_vistor_home_sex_button";
    String linkModel = "link_model";
    String visitorSelfPeople = "honey_vistor_self_people";
    String scenes = "Scenes";
    String visitorWebShare = "honey_vistor_web_share";
    /**
     * Same string as pushModeAlt. Inside StatManager.showMissionTab, a parameter with the same
     * name hides this constant.
     */
    String pushMode = "push_mode";
    String visitorObsliveShare = "honey_vistor_obslive_share";
    String changeVoice = "change_voice";
    String visitorPhoneliveReport = "honey_vistor_phonelive_report";
    String labelId = "label_id";
    String visitorPhoneliveChat = "honey_vistor_phonelive_chat";
    String pushModeAlt = "push_mode";
    String visitorUserlistFollow = "honey_vistor_userlist_follow";
    String actionKey2 = "action";
    String visitorRecharge = "honey_vistor_recharge";
    String idKey = "id";
    String visitorBill = "honey_vistor_bill";
    String tabName = "tab_name";
    String visitorProfilePushEnable = "honey_vistor_user_profile_push_enable";
    /**
     * clickValue and showValue are values for the "action" key, not keys themselves.
     */
    String clickValue = "click";
    String visitorProfileReport = "honey_vistor_user_profile_report";
    String showValue = "show";
    String visitorProfileFollowList = "honey_vistor_user_profile_follow_list";
    String visitorProfileFansList = "honey_vistor_user_profile_fans_list";
    String logType = "log_type";
    String showId = "showid";
    String roomId = "roomid";
    String cdnProvider = "cdn_provider";
    String cdnProtocol = "cdn_protocal";
    String cdnQuality = "cdn_quality";
    /**
     * liveWatchStart and liveWatchEnd are a start and end pair of values, stored as plain strings.
     */
    String liveWatchStart = "live_watch_start";
    String liveWatchEnd = "live_watch_end";
    String watchInterval = "watch_interval";
    String productId = "productid";
    String src = "src";
    String fromQuality = "from_quality";
    String toQuality = "to_quality";
    String fromMode = "from_mode";
    String switchMode = "switch_mode";
    String exceptionCode = "exception_code";
    String bufferState = "buffer_state";
    String manually = "manually";
    String momoId = "momoid";
    String cdnIp = "cdn_ip";
    String deviceIp = "device_ip";
    String urlId = "urlid";
    String url = "url";
}
