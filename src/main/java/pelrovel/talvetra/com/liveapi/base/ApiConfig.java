/*
 * Holds the mutable base URLs and version prefix that request classes join with relative paths,
 * plus a large catalogue of path constants and a small guest-path lookup. apiBaseUrl and
 * logBaseUrl come from the liveaid.host system property at class load, with separate built-in
 * defaults. BaseOpenApiRequest and LogClientLivelogRequest read them each time they build a URL,
 * so a later reassignment affects only URLs built afterwards. resetEnvironment rewrites the API
 * base URL and version fields and rebuilds apiVersions, because that array copies the version
 * strings when created. Apart from the album base, which is a full URL, each path constant starts
 * with a slash and has no version segment.
 */
package pelrovel.talvetra.com.liveapi.base;

import java.util.HashSet;
import java.util.Set;

public class ApiConfig {
    private static boolean debugEnabled;
    /**
     * Resolved once when the class loads, so the liveaid.host property must be set before
     * ApiConfig is first used to take effect here. The field is public and mutable, and
     * BaseOpenApiRequest.buildUrl reads it on every call.
     */
    public static String apiBaseUrl = System.getProperty("liveaid.host", "https://live-api.example");
    /**
     * Reads the same liveaid.host property as apiBaseUrl, so when that property is set both base
     * URLs get the same value; the separate default applies only when it is absent.
     * resetEnvironment does not update this field, so it keeps its class-load value.
     */
    public static String logBaseUrl = System.getProperty("liveaid.host", "https://live-log.example");
    /**
     * Numeric on/off flags; SplitScreenChangeStreamRequest uses "2"/"1" for its status, so these
     * values do not carry over to that request.
     */
    public static final int STATE_ON = 1;
    public static final int STATE_OFF = 0;
    /**
     * Version segment that belongs between a base URL and a relative path; the request classes
     * shown write "/v3" into their own paths or buildUrl instead of reading this field.
     */
    public static String apiVersion = "/v3";
    public static String apiVersionFallback = "/v3";
    /**
     * Copies the two version strings at class initialisation, primary first and fallback second;
     * reassigning either string later leaves this array unchanged, which is why resetEnvironment
     * rebuilds it. Both entries are currently "/v3", so a fallback walk tries the same value
     * twice.
     */
    public static String[] apiVersions = {apiVersion, apiVersionFallback};


    /**
     * Resets the version fields and re-reads the host property into apiBaseUrl. The array is
     * rebuilt only after both version strings are reassigned, so it holds the fresh values;
     * building it first would capture the old ones.
     */
    public static void resetEnvironment(boolean debug) {
        debugEnabled = debug;

        apiVersion = "/v3";
        apiVersionFallback = "/v3";
        apiVersions = new String[]{apiVersion, apiVersionFallback};

        String api;
        // Re-reading the property lets a value set after class load take effect: setting
        // liveaid.host and then calling resetEnvironment(false) moves apiBaseUrl to that host for
        // every URL built afterwards.
        api = System.getProperty("liveaid.host", "https://live-api.example");

        apiBaseUrl = api;
    }

    private static final Set<String> loginPaths = new HashSet<>();

    static {
        loginPaths.add(ApiConfig.userLoginWeixinPath);
        loginPaths.add(ApiConfig.userLoginMomoPath);
        loginPaths.add(ApiConfig.userLoginPhonePath);
        loginPaths.add(ApiConfig.userLoginGuestPath);

        loginPaths.add(ApiConfig.userWregisterStatusPath);
        loginPaths.add(ApiConfig.userWeixinRegisterPath);
        loginPaths.add(ApiConfig.userRegCheckPath);
        loginPaths.add(ApiConfig.userRegGetcodePath);
        loginPaths.add(ApiConfig.userRegVerifyCodePath);
        loginPaths.add(ApiConfig.userRegCreatePath);
        loginPaths.add(ApiConfig.userPswdresetGetcodePath);
        loginPaths.add(ApiConfig.userPswdresetResetPath);
        loginPaths.add(ApiConfig.userProfileUploadPhotoPath);
        loginPaths.add(ApiConfig.userThirdpartyQqRegPath);
        loginPaths.add(ApiConfig.userThirdpartyQqLoginPath);
        loginPaths.add(ApiConfig.userThirdpartyQqRegStatusPath);
        loginPaths.add(ApiConfig.userThirdpartyWeiboRegPath);
        loginPaths.add(ApiConfig.userThirdpartyWeiboRegStatusPath);
        loginPaths.add(ApiConfig.userThirdpartyWeiboLoginPath);
        loginPaths.add(ApiConfig.userRegPagePath);
    }

    /**
     * Login paths, all under /user/ with an underscore-joined final segment. The values are
     * matched as exact strings, so changing case or separators yields a different path.
     */
    public static final String userLoginWeixinPath = "/user/login_weixin";
    public static final String userLoginMomoPath = "/user/login_momo";
    public static final String userLoginPhonePath = "/user/login_phone";
    /**
     * Also one of the two guestPaths entries, so isGuestPath("/user/login_guest") returns true.
     */
    public static final String userLoginGuestPath = "/user/login_guest";

    public static final String userWregisterStatusPath = "/user/wregister_status";
    public static final String userWeixinRegisterPath = "/user/weixin_register";
    public static final String userRegCheckPath = "/user/reg/check";
    public static final String userRegGetcodePath = "/user/reg/getcode";
    public static final String userRegVerifyCodePath = "/user/reg/verify_code";
    public static final String userRegCreatePath = "/user/reg/create";
    public static final String userPswdresetGetcodePath = "/user/pswdreset/getcode";
    public static final String userPswdresetResetPath = "/user/pswdreset/reset";
    public static final String userProfileUploadPhotoPath = "/user/profile/upload_photo";
    public static final String userProfileUpdatePath = "/user/profile/update";
    public static final String userProfilePagePath = "/user/profile/page";

    /**
     * Third-party paths under /user/thirdparty use camelCase final segments, unlike the underscore
     * style of the /user/reg and /user/pswdreset paths above.
     */
    public static final String userThirdpartyQqRegPath = "/user/thirdparty/qqReg";
    public static final String userThirdpartyQqLoginPath = "/user/thirdparty/qqLogin";
    public static final String userThirdpartyQqRegStatusPath = "/user/thirdparty/qqRegStatus";
    public static final String userThirdpartyWeiboRegPath = "/user/thirdparty/weiboReg";
    public static final String userThirdpartyWeiboRegStatusPath = "/user/thirdparty/weiboRegStatus";
    public static final String userThirdpartyWeiboLoginPath = "/user/thirdparty/weiboLogin";
    public static final String userRegPagePath = "/user/reg/page";

    /**
     * Setting, security and logout paths under /user; each value begins with a slash and carries
     * no version segment, so a version such as apiVersion goes in front of it.
     */
    public static final String userSettingListsPath = "/user/setting/lists";
    public static final String userSettingCheckVersionPath = "/user/setting/check_version";
    public static final String userSettingHelperCheckPath = "/user/setting/helper_check";
    public static final String userSettingPushLivePath = "/user/setting/push_live";

    public static final String userSecurityUuidChangeIfPath = "/user/security/uuidChangeIf";
    public static final String userSecurityGetCodePath = "/user/security/getCode";
    public static final String userSecurityVerifyCodePath = "/user/security/verifyCode";
    public static final String userLogoutPath = "/user/logout";
    public static final String userInfoGyroPath = "/user/info/gyro";

    /**
     * Index and app paths; appLaunchPath is the other guestPaths entry besides userLoginGuestPath.
     */
    public static final String indexConfigPath = "/index/config";
    public static final String indexIndexPath = "/index/index";
    public static final String indexNewLivePath = "/index/newLive";
    public static final String indexNewMorePath = "/index/newMore";
    public static final String indexMorePath = "/index/more";
    public static final String indexListsPath = "/index/lists";
    public static final String indexAdBannerPath = "/index/adBanner";
    public static final String indexNearbyListPath = "/index/nearbyList";
    public static final String appSetSetshownearbyPath = "/app/set/setshownearby";
    public static final String appLaunchPath = "/app/launch";
    public static final String appGeofixPath = "/app/geofix";
    public static final String appSetStatlistPath = "/app/set/statlist";
    public static final String userRecommendFirstLoginPath = "/user/recommend/firstLogin";

    /**
     * Ends with a slash, unlike the other relative paths, so a following segment can be appended
     * directly: a value "x" gives "/token/transfer/x".
     */
    public static final String tokenTransferBasePath = "/token/transfer/";

    public static final String configUserIndexPath = "/config/user/index";

    public static final String userStream2ImagePath = "/user/stream2Image";

    public static final String toolUploadImgPath = "/tool/uploadImg";

    public static final String roomSettingSetRadioStylePath = "/room/setting/setRadioStyle";
    public static final String roomSettingOptionsPath = "/room/setting/options";

    public static final String userRelationFollowPath = "/user/relation/follow";
    public static final String userRelationUnfollowPath = "/user/relation/unfollow";
    public static final String userRelationFansPath = "/user/relation/fans";
    public static final String userRelationFollowsPath = "/user/relation/follows";
    public static final String userRelationBatchFollowPath = "/user/relation/batchFollow";

    public static final String userCardLitePath = "/user/card/lite";
    public static final String userProfileCardPath = "/user/profile/card";
    public static final String userCardRoomOpenInfoPath = "/user/card/roomOpenInfo";

    public static final String userAccountPagePath = "/user/account/page";
    public static final String userAccountWithdrawPath = "/user/account/withdraw";
    public static final String userAccountExchangePath = "/user/account/exchange";

    public static final String userSearchSearchKeywordPath = "/user/search/search_keyword";

    public static final String userBackupImsPath = "/user/backup_ims";

    public static final String roomPProfilePath = "/room/p/profile";
    public static final String roomPUrlPath = "/room/p/url";

    public static final String roomPUpdateTagPath = "/room/p/update_tag";
    /**
     * Unlike its neighbours, this value already includes scheme and host and ends with a slash;
     * joining it to apiBaseUrl would repeat a scheme and host, while appending a name to it gives
     * a complete address.
     */
    public static final String imgAlbumBasePath = "http://img.cdn.example/album/";
    public static final String roomPSettingsPath = "/room/p/settings";
    public static final String roomPUpdateScenePath = "/room/p/update_scene";

    /**
     * LiveCheckRequest does not reference this constant; its path comes from the URL delegate.
     */
    public static final String liveCheckPath = "/live/check";
    public static final String roomPQueryHitInfoPath = "/room/p/queryHitInfo";
    public static final String roomPSetLiveResolutionPath = "/room/p/setLiveResolution";
    public static final String roomPPullUrlPath = "/room/p/pullUrl";

    public static final String activityHuntingCatchAnimalPath = "/activity/hunting/catchAnimal";
    public static final String activityHuntingAnimalsPath = "/activity/hunting/animals";

    /**
     * Three exit_room variants exist under /room/p, /room/o and /room; they are distinct strings
     * and map to distinct paths.
     */
    public static final String roomPExitRoomPath = "/room/p/exit_room";
    /**
     * RoomPStartPubRequest and RoomPEndPubRequest send to "/v3" followed by the same text as
     * roomPStartpubPath and roomPEndpubPath, but hard-code it instead of using these constants.
     * QueryPubRequest queries /v3/room/gameaid/querypub, not roomPQuerypubPath.
     */
    public static final String roomPStartpubPath = "/room/p/startpub";
    public static final String roomPQuerypubPath = "/room/p/querypub";
    public static final String roomPEndpubPath = "/room/p/endpub";
    public static final String roomPEndGuidePath = "/room/p/end_guide";
    public static final String roomPShowStatisPath = "/room/p/show_statis";

    public static final String roomPIntoRoomMsgPath = "/room/p/intoRoomMsg";

    public static final String roomOExitRoomPath = "/room/o/exit_room";
    public static final String roomAdminSetAdminPath = "/room/admin/set_admin";
    public static final String roomAdminSilencePath = "/room/admin/silence";
    public static final String roomAdminUnsilencePath = "/room/admin/unsilence";
    public static final String roomAdminKickPath = "/room/admin/kick";

    /**
     * Paths sharing the /room/connect prefix; the final segments are lowercase single words.
     */
    public static final String roomConnectPowerPath = "/room/connect/power";
    public static final String roomConnectTurnPath = "/room/connect/turn";
    public static final String roomConnectQueuePath = "/room/connect/queue";
    public static final String roomConnectApplyPath = "/room/connect/apply";
    public static final String roomConnectConfirmPath = "/room/connect/confirm";
    public static final String roomConnectClosePath = "/room/connect/close";
    public static final String roomConnectCallbackPath = "/room/connect/callback";

    /**
     * The /room/product family continues further down with buyem, squirtGun and barrpricelist.
     */
    public static final String roomProductListsPath = "/room/product/lists";
    public static final String roomProductBuyPath = "/room/product/buy";
    public static final String roomProductBuyspePath = "/room/product/buyspe";

    /**
     * Rank paths come in room-scoped and top-level pairs, so roomRankListsPath and rankListsPath,
     * or roomRankItemPath and rankItemPath, are not interchangeable.
     */
    public static final String roomRankListsPath = "/room/rank/lists";
    public static final String rankListsPath = "/rank/lists";

    public static final String roomRankItemPath = "/room/rank/item";
    public static final String roomRankItemspePath = "/room/rank/itemspe";
    public static final String rankItemPath = "/rank/item";

    /**
     * Music paths here sit under /room/music; a separate set under /room/tools appears further
     * down with different final segments such as musiclist and musicsearch.
     */
    public static final String roomMusicListsPath = "/room/music/lists";
    public static final String roomMusicSearchPath = "/room/music/search";
    /**
     * Split-screen query and mode paths; the switch, stream-change and report paths under the same
     * /room/setting prefix appear further down.
     */
    public static final String roomSettingQuerySplitScreenEnablePath = "/room/setting/querySplitScreenEnable";
    public static final String roomSettingSetSplitScreenModePath = "/room/setting/setSplitScreenMode";
    public static final String roomTopicSlidePath = "/room/topic/slide";

    public static final String roomOProfilePath = "/room/o/profile";
    public static final String roomPQuickProfilePath = "/room/p/quickProfile";
    public static final String roomProfilePreparePath = "/room/profile/prepare";

    public static final String roomOOnlinesPath = "/room/o/onlines";
    public static final String roomOSettingsPath = "/room/o/settings";

    public static final String roomExitRoomPath = "/room/exit_room";

    public static final String roomImAddrsPath = "/room/im/addrs";

    /**
     * Top-level /search paths, separate from userSearchSearchKeywordPath and
     * userSearchRecentlyWatchPath under /user/search.
     */
    public static final String searchRecentPath = "/search/recent";
    public static final String searchTagsPath = "/search/tags";
    public static final String searchTagPath = "/search/tag";
    public static final String searchKeywordPath = "/search/keyword";
    public static final String searchMomoidPath = "/search/momoid";


    /**
     * Client log paths; LogClientLivelogRequest sends logClientLiveWatchLogPath's text to
     * logBaseUrl with "/v3" in front rather than to apiBaseUrl.
     */
    public static final String logClientUploadPath = "/log/client/upload";
    public static final String logClientLiveLogPath = "/log/client/liveLog";
    /**
     * Differs from logClientLiveLogPath only by "Watch", so the two are easy to swap by mistake.
     */
    public static final String logClientLiveWatchLogPath = "/log/client/liveWatchLog";
    public static final String logClientScreenShotPath = "/log/client/screenShot";
    public static final String logClientGestureRecognitionPath = "/log/client/gestureRecognition";
    public static final String logClientPlaybackLogPath = "/log/client/playbackLog";
    public static final String logClientGameLiveLogPath = "/log/client/gameLiveLog";

    /**
     * Ranking paths under /room/ranking, distinct from the /room/rank and /rank paths above.
     */
    public static final String roomRankingStarsPath = "/room/ranking/stars";
    public static final String roomRankingUsersPath = "/room/ranking/users";
    public static final String roomRankingGroupUsersPath = "/room/ranking/groupUsers";
    public static final String roomRankingGroupStarsPath = "/room/ranking/groupStars";
    public static final String roomRankingTotalstarsPath = "/room/ranking/totalstars";
    public static final String roomRankingTotalPath = "/room/ranking/total";
    public static final String roomRankingOnlinePath = "/room/ranking/online";
    public static final String roomRankingHourPath = "/room/ranking/hour";

    public static final String roomRankingListsPath = "/room/ranking/lists";

    public static final String roomPanelActivenessPath = "/room/panel/activeness";

    public static final String roomPAnchorEndGuidePath = "/room/p/anchorEndGuide";

    public static final String roomAnnouncementUpdatePath = "/room/announcement/update";

    public static final String roomSettingUpdateOptionsPath = "/room/setting/update_options";

    /**
     * Push-switch paths exist under both /push and /room/profile; the getter appears twice with
     * different prefixes.
     */
    public static final String pushSetPushSwitchPath = "/push/setPushSwitch";
    public static final String pushGetPushSwitchPath = "/push/getPushSwitch";
    public static final String roomProfileGetPushSwitchPath = "/room/profile/getPushSwitch";

    public static final String userBigrEntrerswitchPath = "/user/bigr/entrerswitch";

    public static final String userTaskSignInPath = "/user/task/signIn";
    public static final String userTaskSharePath = "/user/task/share";

    public static final String roomActivityListsPath = "/room/activity/lists";
    public static final String roomActivityClosePath = "/room/activity/close";

    public static final String roomProfileGetTitlesPath = "/room/profile/getTitles";
    public static final String roomProfileFullPath = "/room/profile/full";

    /**
     * Paths sharing the /room/lianmai prefix, with camelCase or lowercase final segments used as
     * written.
     */
    public static final String roomLianmaiApplyPath = "/room/lianmai/apply";
    public static final String roomLianmaiApplypowerPath = "/room/lianmai/applypower";
    public static final String roomLianmaiChoosemodelPath = "/room/lianmai/choosemodel";
    public static final String roomLianmaiModelconfigPath = "/room/lianmai/modelconfig";
    public static final String roomLianmaiRankingPath = "/room/lianmai/ranking";
    public static final String roomLianmaiInserttopPath = "/room/lianmai/inserttop";
    public static final String roomLianmaiEndGuidePath = "/room/lianmai/endGuide";
    public static final String roomLianmaiSlavePushFollowsPath = "/room/lianmai/slavePushFollows";
    public static final String roomLianmaiSlavePushTimesPath = "/room/lianmai/slavePushTimes";
    public static final String roomLianmaiClearGuestScorePath = "/room/lianmai/clearGuestScore";
    public static final String roomLianmaiVoiceSettingsPath = "/room/lianmai/voiceSettings";
    public static final String roomLianmaiSlaverVoiceSettingsCallbackPath = "/room/lianmai/slaverVoiceSettingsCallback";

    /**
     * /mmkit paths; they share no prefix with the /mk paths declared later.
     */
    public static final String mmkitHomeRecommendPath = "/mmkit/home/recommend";
    public static final String mmkitHomeHotPath = "/mmkit/home/hot";
    public static final String mmkitHomeNewestPath = "/mmkit/home/newest";
    public static final String mmkitHomeNearbyPath = "/mmkit/home/nearby";
    public static final String mmkitHomepageListsPath = "/mmkit/homepage/lists";
    public static final String mmkitHomepageButtonsPath = "/mmkit/homepage/buttons";
    public static final String mmkitHomepageRanksPath = "/mmkit/homepage/ranks";
    public static final String mmkitLivingListsPath = "/mmkit/living/lists";
    public static final String mmkitLivingRecommendPath = "/mmkit/living/recommend";
    public static final String mmkitLivingCountPath = "/mmkit/living/count";

    public static final String topicDetailPath = "/topic/detail";
    public static final String topicBannerPath = "/topic/banner";

    /**
     * Effects and sticker paths under /room, each with its own second segment.
     */
    public static final String roomEffectsListsPath = "/room/effects/lists";
    public static final String roomEffectsBuyPath = "/room/effects/buy";
    public static final String roomEffectsMagicPath = "/room/effects/magic";


    public static final String roomStickerUpdatePath = "/room/sticker/update";
    public static final String roomStickerRemovePath = "/room/sticker/remove";
    public static final String roomStickerListsPath = "/room/sticker/lists";

    public static final String videoPlaybackSharePath = "/video/playback/share";
    public static final String videoPlaybackProfilePath = "/video/playback/profile";
    public static final String videoPlaybackSaveSharePath = "/video/playback/saveshare";

    /**
     * IM paths under /im, distinct from roomImAddrsPath under /room/im.
     */
    public static final String imConnectedPath = "/im/connected";
    public static final String imCheckPath = "/im/check";

    public static final String userSearchRecentlyWatchPath = "/user/search/recentlyWatch";
    public static final String userCardBlackPath = "/user/card/black";

    public static final String mmkitLivingSettingsPath = "/mmkit/living/settings";

    public static final String mmkitLivingSetPath = "/mmkit/living/set";


    /**
     * Filled once by the static block below and never changed afterwards in this class; only
     * isGuestPath reads it.
     */
    private static final Set<String> guestPaths;

    static {
        guestPaths = new HashSet<>();
        guestPaths.add(ApiConfig.appLaunchPath);
        guestPaths.add(ApiConfig.userLoginGuestPath);
    }

    /**
     * Uses exact HashSet membership: "/app/launch" returns true, but "/v3/app/launch",
     * "/app/launch/" or a query string return false. A null argument returns false because null is
     * never added.
     */
    public static boolean isGuestPath(String path) {
        return guestPaths.contains(path);
    }

    /**
     * Payment paths under /pay; the alipaybind trio shares one sub-prefix.
     */
    public static final String groupCreatePath = "/group/create";
    public static final String payWxpaySignPath = "/pay/wxpay/sign";
    public static final String payAlipaySignPath = "/pay/alipay/sign";
    public static final String payAlipaybindAppidPath = "/pay/alipaybind/appid";
    public static final String payAlipaybindBindPath = "/pay/alipaybind/bind";
    public static final String payAlipaybindUnbindPath = "/pay/alipaybind/unbind";
    public static final String payOrderQueryPath = "/pay/order/query";
    public static final String payProductListsPath = "/pay/product/lists";

    /**
     * Joins the /room/product family declared above.
     */
    public static final String roomProductBuyemPath = "/room/product/buyem";

    public static final String roomShareChannelsPath = "/room/share/channels";

    /**
     * Helper paths use a three-level /helper/user/setting prefix.
     */
    public static final String helperUserSettingPushTestResultPath = "/helper/user/setting/pushTestResult";
    public static final String helperUserSettingQueryTestAddrPath = "/helper/user/setting/queryTestAddr";

    public static final String roomProductSquirtGunPath = "/room/product/squirtGun";

    public static final String roomShareMomentsPath = "/room/share/moments";
    public static final String roomShareScreenRecordPath = "/room/share/screenRecord";

    /**
     * Arena paths under /room/arena; more arena paths with the same prefix are declared in later
     * blocks, so searching by prefix finds them all.
     */
    public static final String roomArenaConfigPath = "/room/arena/config";
    public static final String roomArenaThumbApplyPath = "/room/arena/thumbApply";
    public static final String roomArenaRandomApplyPath = "/room/arena/randomApply";
    public static final String roomArenaRandomCancelPath = "/room/arena/randomCancel";
    public static final String roomArenaSetAutoBoxPath = "/room/arena/setAutoBox";
    public static final String roomArenaWaitListPath = "/room/arena/waitList";
    public static final String roomArenaApplyPath = "/room/arena/apply";
    public static final String roomArenaRefusePath = "/room/arena/refuse";
    public static final String roomArenaTodayRefusePath = "/room/arena/todayRefuse";
    public static final String roomArenaCancelPath = "/room/arena/cancel";
    public static final String roomArenaConfirmPath = "/room/arena/confirm";
    public static final String roomArenaEffectListPath = "/room/arena/effectList";
    public static final String roomArenaConnSuccessPath = "/room/arena/connSuccess";
    public static final String roomArenaClosePath = "/room/arena/close";
    public static final String roomArenaCloseRewardPath = "/room/arena/closeReward";

    /**
     * Survivor arena paths share the "survivor" leading word in their final segment.
     */
    public static final String roomArenaSettingPath = "/room/arena/setting";
    public static final String roomArenaSurvivorApplyPath = "/room/arena/survivorApply";
    public static final String roomArenaSurvivorCancelPath = "/room/arena/survivorCancel";
    public static final String roomArenaSurvivorQuitPath = "/room/arena/survivorQuit";
    public static final String roomArenaSurvivorAvatarPath = "/room/arena/survivorAvatar";
    public static final String roomArenaSurvivorCloseLinkWindowPath = "/room/arena/survivorCloseLinkWindow";
    public static final String roomArenaSurvivorFinishPath = "/room/arena/survivorFinish";
    public static final String roomArenaSurvivorJudgePath = "/room/arena/survivorJudge";

    public static final String roomProfileLinkPath = "/room/profile/link";
    public static final String roomProfileExtPath = "/room/profile/ext";
    public static final String userThirdpartyBindWeiboPath = "/user/thirdparty/bindWeibo";
    public static final String mmkitCommunityNewsPath = "/mmkit/community/news";
    public static final String userThirdpartyBindZmPath = "/user/thirdparty/bindZm";

    public static final String userRelationJoinFsqPath = "/user/relation/joinFsq";
    public static final String userRelationTouGaoStatusPath = "/user/relation/touGaoStatus";

    public static final String roomPPlaybackprofilePath = "/room/p/playbackprofile";

    /**
     * roomSettingSplitScreenChangeStreamPath matches SplitScreenChangeStreamRequest's path without
     * its leading "/v3"; that request hard-codes the full string instead of using this constant.
     */
    public static final String roomSettingSplitScreenSwitchPath = "/room/setting/splitScreenSwitch";
    public static final String roomSettingSplitScreenChangeStreamPath = "/room/setting/splitScreenChangeStream";
    public static final String roomSettingSplitVideoReportPath = "/room/setting/splitVideoReport";
    public static final String roomProfileIntroduceGuidePath = "/room/profile/introduce_guide";
    public static final String roomEmoticonListsPath = "/room/emoticon/lists";
    public static final String roomEmoticonMchoosePath = "/room/emoticon/mchoose";
    public static final String roomEmoticonSchoosePath = "/room/emoticon/schoose";
    public static final String roomShareSocialchanelPath = "/room/share/socialchanel";
    public static final String roomShareSendMessagePath = "/room/share/sendMessage";
    public static final String userProfileCreateQziPath = "/user/profile/createQzi";

    /**
     * The V1 and V2 IM log paths are separate strings, so both stay valid side by side.
     */
    public static final String logClientLiveImLogPath = "/log/client/liveImLog";
    public static final String logClientLiveImLogV2Path = "/log/client/liveImLogV2";
    public static final String roomShareUploadPath = "/room/share/upload";

    /**
     * A second bind path alongside userThirdpartyBindZmPath; they differ only by the V2 suffix.
     */
    public static final String userThirdpartyBindZmV2Path = "/user/thirdparty/bindZmV2";

    public static final String roomProfileSetStreamSizeTypePath = "/room/profile/setStreamSizeType";
    public static final String roomProfileCoverPath = "/room/profile/cover";

    /**
     * One of several end-guide paths (end_guide, anchorEndGuide, lianmai endGuide); each value is
     * a different string.
     */
    public static final String roomPNewendGuidePath = "/room/p/newend_guide";

    public static final String roomShareAdDisplayPath = "/room/share/adDisplay";
    public static final String roomShareUploadRecordPath = "/room/share/uploadRecord";
    public static final String roomShareGetRecordBtnsPath = "/room/share/getRecordBtns";
    public static final String roomShareAdPath = "/room/share/ad";

    public static final String roomPAudioUrlPath = "/room/p/audioUrl";

    public static final String roomArenaAudioConfigPath = "/room/arena/audioConfig";

    public static final String roomAudiochannelGetListPath = "/room/audiochannel/getList";

    /**
     * TV paths under /room/tv, followed by tool music paths under /room/tools.
     */
    public static final String roomTvSlidePath = "/room/tv/slide";
    public static final String roomTvFollowPath = "/room/tv/follow";
    public static final String roomTvUnFollowPath = "/room/tv/unFollow";
    public static final String liveWolfJumpCheckPath = "/live/wolfJumpCheck";
    public static final String roomToolsMusicListPath = "/room/tools/musiclist";
    public static final String roomToolsMusicConfigPath = "/room/tools/musicconfig";
    public static final String roomToolsMusicCatesPath = "/room/tools/musiccates";
    public static final String roomToolsMusicsearchPath = "/room/tools/musicsearch";
    public static final String roomToolsDefaultbackgroundmusicPath = "/room/tools/defaultbackgroundmusic";

    /**
     * Fulltime paths under /room/fulltime; roomFulltimeCreateRoomPath has the same prefix but is
     * declared further down.
     */
    public static final String roomFulltimeCloseRoomPath = "/room/fulltime/closeRoom";
    public static final String roomFulltimeOfflineRoomPath = "/room/fulltime/offlineRoom";
    public static final String roomFulltimeOnlineRoomPath = "/room/fulltime/onlineRoom";
    public static final String roomFulltimeDownAddressPath = "/room/fulltime/downAddress";
    public static final String roomFulltimeLinkConnSuccessPath = "/room/fulltime/linkConnSuccess";
    public static final String roomFulltimeConfirmConnPath = "/room/fulltime/confirmConn";
    public static final String roomFulltimeCloseConnPath = "/room/fulltime/closeConn";
    public static final String roomFulltimeLinkCloseSuccessPath = "/room/fulltime/linkCloseSuccess";
    public static final String roomFulltimeSlaveVoiceSettingsCallbackPath = "/room/fulltime/slaveVoiceSettingsCallback";
    public static final String roomFulltimeVoiceSettingsPath = "/room/fulltime/voiceSettings";

    public static final String roomHostSetHostPath = "/room/host/set_host";

    /**
     * Channel paths use the short /mk prefix, not /mmkit.
     */
    public static final String mkChannelPkPath = "/mk/channel/pk";
    public static final String mkChannelDancePath = "/mk/channel/dance";
    public static final String mkChannelBeautyPath = "/mk/channel/beauty";
    public static final String mkChannelMinstrumentPath = "/mk/channel/minstrument";
    public static final String roomProfileSetTitlePath = "/room/profile/setTitle";

    /**
     * The value lies under /mk/trivia, while the neighbouring trivia paths are under
     * /activity/trivia and /room/trivia.
     */
    public static final String roomTriviaShowUseInviteCodePath = "/mk/trivia/show/useInviteCode";

    public static final String activityTriviaGetQuestionInfoPath = "/activity/trivia/getQuestionInfo";
    public static final String roomTriviaClientLogPath = "/room/trivia/clientLog";
    public static final String activityTriviaAnswerPath = "/activity/trivia/answer";
    public static final String activityTriviaResultPath = "/activity/trivia/result";
    public static final String roomTriviaCheckStarLinkPath = "/room/trivia/checkStarLink";
    public static final String roomTriviaCloseStarLinkPath = "/room/trivia/closeStarLink";
    public static final String roomTriviaStarLinkSuccessPath = "/room/trivia/starLinkSuccess";

    /**
     * More /room/arena paths, declared apart from the main arena block.
     */
    public static final String roomArenaThumbAudioApplyPath = "/room/arena/thumbAudioApply";

    public static final String roomArenaWatchLogPath = "/room/arena/watchLog";

    /**
     * Host-link paths under /room/host sit in this block alongside arena and setting paths.
     */
    public static final String roomArenaFinishPath = "/room/arena/finish";
    public static final String roomArenaQuitPath = "/room/arena/quit";
    public static final String roomArenaSetUserPkBtnStatusPath = "/room/arena/setUserPkBtnStatus";
    public static final String roomSettingAudioStyleListPath = "/room/setting/audioStyleList";
    public static final String roomSettingAsmrPath = "/room/setting/asmr";
    public static final String roomHostLinkConfirmConnPath = "/room/host/linkConfirmConn";
    public static final String roomHostLinkClosePath = "/room/host/linkClose";
    public static final String roomHostLinkClearGuestScorePath = "/room/host/linkClearGuestScore";
    public static final String roomHostSilencePath = "/room/host/silence";
    public static final String roomHostLinkVoiceSettingsPath = "/room/host/linkVoiceSettings";
    public static final String roomHostKickPath = "/room/host/kick";
    public static final String roomAnnouncementGetAudioAnnouncementPath = "/room/announcement/getAudioAnnouncement";

    public static final String roomSettingUpdateOptionsEarphonePath = "/room/setting/update_options_earphone";
    public static final String roomAnnouncementSetAudioAnnouncementPath = "/room/announcement/setAudioAnnouncement";
    /**
     * Uses camelCase startPub/endPub under /game/audio, unlike the lowercase startpub/endpub of
     * the /room/p paths; case matters because values are used as written.
     */
    public static final String gameAudioStartPubPath = "/game/audio/startPub";
    public static final String gameAudioEndPubPath = "/game/audio/endPub";
    public static final String roomArenaFriendsAudioCancelPath = "/room/arena/friendsAudioCancel";
    public static final String roomArenaFriendsAudioApplyPath = "/room/arena/friendsAudioApply";
    public static final String roomArenaRandomAudioCancelPath = "/room/arena/randomAudioCancel";
    public static final String roomArenaRandomAudioApplyPath = "/room/arena/randomAudioApply";
    public static final String roomArenaLandlordRobPath = "/room/arena/landlordRob";
    public static final String roomArenaLandlordReplayPath = "/room/arena/landlordReplay";
    public static final String roomArenaLandlordQuitPath = "/room/arena/landlordQuit";
    /**
     * Belongs to the /room/fulltime family despite being declared among arena landlord paths.
     */
    public static final String roomFulltimeCreateRoomPath = "/room/fulltime/createRoom";
    public static final String roomArenaLandlordFinishPath = "/room/arena/landlordFinish";
    public static final String roomArenaLandlordRewardPath = "/room/arena/landlordReward";

    /**
     * Part of the /log/client family, though declared apart from it.
     */
    public static final String logClientSpamLogPath = "/log/client/spamLog";
    /**
     * Part of the /room/product family declared above.
     */
    public static final String roomProductBarrpricelistPath = "/room/product/barrpricelist";
}
