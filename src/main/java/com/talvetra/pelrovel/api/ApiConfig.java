/*
 * Builds request URLs for the app's HTTP API and holds the endpoint path constants those URLs are
 * made from. Callers pass a path to getApiUrl, or to buildUrl, which delegates to it. For four
 * log-upload paths it uses LOG_HOST; for the rest it asks getApiHost for the host and then adds a
 * version segment from VERSIONS, except for paths under /mk/. getApiHost picks either the static
 * API_HOST or a host supplied through IndexConfigs, depending on debug and test flags. Mutable
 * static state (API_HOST, the version strings, VERSIONS) is shared by every caller and reset by
 * setTestEnv. A block of room paths is built once at class load from getRoomPrefix.
 */
package com.talvetra.pelrovel.api;

import android.text.TextUtils;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.bridge.ApiBridger;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.config.IndexConfigs;

import java.util.HashSet;
import java.util.Set;

/**
 * Class initialization calls AppManager.getInstance() in the LAUNCH_PATHS static block and in
 * every field built with getRoomPrefix, so AppManager has to be usable before anything first
 * touches ApiConfig. Static fields and blocks run in textual order, and the alias fields further
 * down depend on that order.
 */
public class ApiConfig {

    /**
     * Read once at class load, with the JVM system property liveaid.host overriding the default.
     * The field is not final, so setTestEnv can reassign it. getApiHost reads its current value on
     * each call.
     */
    public static String API_HOST = System.getProperty("liveaid.host", "https://api.live-service.example");
    /**
     * Looks up the same liveaid.host property as API_HOST, so when that property is set both hosts
     * take the same value; only without it does the log default apply. Used only for the four
     * log-upload paths recognised by getApiUrl and getRawUrl.
     */
    public static String LOG_HOST = System.getProperty("liveaid.host", "https://log.live-service.example");
    /**
     * Inserted between host and path by getApiUrl when VERSIONS[VERSION_INDEX_GUEST] is chosen.
     * Both version strings are currently /v3, so either index yields the same URL.
     */
    public static String VERSION_GUEST = "/v3";//游客接口
    /**
     * Reassigning this field alone does not change any URL, because getApiUrl reads VERSIONS,
     * which holds the string references taken when the array was built.
     */
    public static String VERSION_USER = "/v3";//用户接口
    //版本
    public static final int VERSION_INDEX_GUEST = 0;
    /**
     * Indices into VERSIONS: 0 selects VERSION_GUEST and 1 selects VERSION_USER. They must match
     * the element order of the array below.
     */
    public static final int VERSION_INDEX_USER = 1;
    /**
     * The array captures the two version strings at class load. After changing VERSION_GUEST or
     * VERSION_USER, the array has to be rebuilt, as setTestEnv does, or getApiUrl keeps using the
     * old values.
     */
    public static String[] VERSIONS = {VERSION_GUEST, VERSION_USER};

    /**
     * Written only by setTestEnv and read only by isTestEnv. getApiHost checks the bridge's
     * isEnvTest instead of this field.
     */
    private static boolean testEnv = false;

    /**
     * Stores the flag, restores both version strings to /v3, rebuilds VERSIONS from them, and
     * rereads API_HOST from the liveaid.host property, replacing any value assigned to it in
     * between. Apart from the flag, the same values are set whether the argument is true or false.
     * LOG_HOST, API_ROOT and LOG_API_ROOT are left unchanged.
     */
    public static void setTestEnv(boolean testEnv) {
        ApiConfig.testEnv = testEnv;
        VERSION_GUEST = "/v3";
        VERSION_USER = "/v3";
        // Rebuilt after the two assignments above so the array holds the new strings. Building it
        // first would keep the previous references.
        VERSIONS = new String[]{VERSION_GUEST, VERSION_USER};
        API_HOST = System.getProperty("liveaid.host", "https://api.live-service.example");
    }

    /**
     * Returns the flag last passed to setTestEnv, which is false until that method is called.
     */
    public static boolean isTestEnv() {
        return testEnv;
    }

    /**
     * Paths that take VERSIONS[VERSION_INDEX_GUEST] in getApiUrl even when the user is in guest
     * mode. HashSet.contains matches exactly and is case-sensitive. The entries are literals that
     * repeat values of the USER_* constants below, so changing a constant does not update this
     * set.
     */
    private static final Set<String> LOGIN_PATHS = new HashSet<>();

    static {
        // Every entry is under /user/, so any other path requested in guest mode falls to
        // VERSION_INDEX_USER.
        LOGIN_PATHS.add("/user/login_weixin");
        LOGIN_PATHS.add("/user/login_momo");
        LOGIN_PATHS.add("/user/login_phone");
        LOGIN_PATHS.add("/user/login_guest");
        LOGIN_PATHS.add("/user/wregister_status");
        LOGIN_PATHS.add("/user/weixin_register");
        LOGIN_PATHS.add("/user/reg/check");
        LOGIN_PATHS.add("/user/reg/getcode");
        LOGIN_PATHS.add("/user/reg/verify_code");
        LOGIN_PATHS.add("/user/reg/create");
        LOGIN_PATHS.add("/user/pswdreset/getcode");
        LOGIN_PATHS.add("/user/pswdreset/reset");
        // The photo upload path sits with the login and registration paths, so it gets the same
        // version index as they do in guest mode.
        LOGIN_PATHS.add("/user/profile/upload_photo");
        LOGIN_PATHS.add("/user/thirdparty/qqReg");
        LOGIN_PATHS.add("/user/thirdparty/qqLogin");
        LOGIN_PATHS.add("/user/thirdparty/qqRegStatus");
        LOGIN_PATHS.add("/user/thirdparty/weiboReg");
        LOGIN_PATHS.add("/user/thirdparty/weiboRegStatus");
        LOGIN_PATHS.add("/user/thirdparty/weiboLogin");
        // Adding or removing an entry only changes which version string guest requests receive. It
        // has no effect on host selection.
        LOGIN_PATHS.add("/user/reg/page");
    }

    /**
     * Paths reported by isLaunchPath and isSpecialApi. The set is filled once in the static block
     * below and not changed afterwards.
     */
    private static final Set<String> LAUNCH_PATHS = new HashSet<>();

    static {

        // APP_LAUNCH and INDEX_CONFIG are compile-time constants, so their values are already
        // available when this block runs, even though they are declared further down the class.
        LAUNCH_PATHS.add(ApiConfig.APP_LAUNCH);
        // Evaluated once during class initialization. INDEX_CONFIG counts as a launch path only if
        // the app was not on the default channel at that moment; a later channel change does not
        // alter the set.
        if (!AppManager.getInstance().isDefaultChannel()) {
            LAUNCH_PATHS.add(ApiConfig.INDEX_CONFIG);
        }
        // Written as a literal that equals USER_LOGIN_GUEST, which is also listed in LOGIN_PATHS.
        LAUNCH_PATHS.add("/user/login_guest");
    }

    /**
     * Exact, case-sensitive match against LAUNCH_PATHS. A null path returns false, since HashSet
     * allows a null lookup.
     */
    public static boolean isLaunchPath(String path) {
        return LAUNCH_PATHS.contains(path);
    }

    /**
     * 获取接口对应的url
     */
    public static String getApiUrl(String path) {
        // Guest state is read on every call, so the version index for the same path can change
        // between calls before and after login.
        boolean isGuest = SimpleUser.isGuestMode2();
        // Only these four log paths go to LOG_HOST, compared ignoring case. Other /log/client
        // paths, such as LOG_CLIENT_LIVE_WATCH_LOG or LOG_CLIENT_SCREEN_SHOT, fall through to the
        // API host. A null path fails all four comparisons and then throws a NullPointerException
        // at startsWith.
        if (ApiConfig.LOG_CLIENT_UPLOAD.equalsIgnoreCase(path)
                || ApiConfig.LOG_CLIENT_LIVE_LOG.equalsIgnoreCase(path)
                || ApiConfig.LOG_CLIENT_LIVE_IM_LOG.equalsIgnoreCase(path)
                || ApiConfig.LOG_CLIENT_LIVE_IM_LOG_V2.equalsIgnoreCase(path)) {

            return new StringBuffer()
                    .append(LOG_HOST)
                    .append(VERSIONS[!isGuest || LOGIN_PATHS.contains(path) ? VERSION_INDEX_GUEST : VERSION_INDEX_USER])
                    .append(path)
                    .toString();
        } else if (path.startsWith("/mk/")) {
            // Paths under /mk/ get no version segment: MK_CHANNEL_PK becomes getApiHost() +
            // /mk/channel/pk. This prefix test is case-sensitive, unlike the log-path check above,
            // and /mmkit/ paths do not match it.
            return new StringBuffer()
                    .append(ApiConfig.getApiHost())
                    .append(path)
                    .toString();
        } else {
            return new StringBuffer()
                    .append(ApiConfig.getApiHost())
                    .append(VERSIONS[!isGuest || LOGIN_PATHS.contains(path) ? VERSION_INDEX_GUEST : VERSION_INDEX_USER])
                    .append(path)
                    .toString();
        }
    }

    /**
     * Uses the same host choice as getApiUrl but never inserts a version segment and never reads
     * the guest state, so the path must already carry any version it needs. There is no /mk/
     * special case here, since no branch adds a version. A null path is appended by StringBuffer
     * as the text null.
     */
    public static String getRawUrl(String path) {
        if (ApiConfig.LOG_CLIENT_UPLOAD.equalsIgnoreCase(path)
                || ApiConfig.LOG_CLIENT_LIVE_LOG.equalsIgnoreCase(path)
                || ApiConfig.LOG_CLIENT_LIVE_IM_LOG.equalsIgnoreCase(path)
                || ApiConfig.LOG_CLIENT_LIVE_IM_LOG_V2.equalsIgnoreCase(path)) {

            return new StringBuffer()
                    .append(LOG_HOST)
                    .append(path)
                    .toString();
        } else {
            return new StringBuffer()
                    .append(ApiConfig.getApiHost())
                    .append(path)
                    .toString();
        }
    }


    /**
     * Recomputed on each call, so a host delivered later through IndexConfigs takes effect for the
     * next URL built. A debug build, or a bridge that reports a test environment, always gets
     * API_HOST and ignores any server-supplied host.
     */
    public static String getApiHost() {
        // The AppManager debug check runs first and short-circuits the bridge lookup. When it is
        // false, isEnvTest is called on the ApiBridger returned by obtianBridger without a null
        // check, so that bridger has to be registered by then.
        if (AppManager.getInstance().isDebug()|| BridgeManager.obtianBridger(ApiBridger.class).isEnvTest()) {
            return API_HOST;
        } else {
            if (!TextUtils.isEmpty(IndexConfigs.getInstance().getDataEntity().getApi_host())) {
                //如果后台有表，就优先使用
                return "https://" + IndexConfigs.getInstance().getDataEntity().getApi_host();
            } else {
                return API_HOST;
            }

        }
    }


    // 以下是静态请求接口
    public static final String APP_LAUNCH = "/app/launch";  // 启动后请求获取配置信息
    /**
     * Literal paths like these are compile-time constants, so javac copies their values into
     * calling classes, and changing one means recompiling those callers. The getRoomPrefix-built
     * fields further down are computed at runtime instead.
     */
    public static final String APP_GEOFIX = "/app/geofix";  // 上报用户地理位置
    public static final String APP_SET_SHOW_NEARBY = "/app/set/setshownearby";  // 设置是否上报用户位置
    public static final String APP_SET_STATLIST = "/app/set/statlist";  // 停止观看该主播时做的帮助信息统计

    /**
     * On non-default channels this path is also in LAUNCH_PATHS; see the static block above.
     */
    public static final String INDEX_CONFIG = "/index/config";  // 获取首页接口
    public static final String INDEX_LISTS = "/index/lists";  // 获取全部分组的主播分组（先关注后推荐）
    public static final String INDEX_NEW_LIVE = "/index/newLive";  // 新版获取最新主播分组
    public static final String INDEX_NEARBY_LIST = "/index/nearbyList";  // 获取附近人列表分组
    public static final String INDEX_NEW_MORE = "/index/newMore";  // 获取更多主播分组（更新关注，最热主播）
    public static final String INDEX_INDEX = "/index/index";  // 优化的获取全部主播分组
    public static final String INDEX_MORE = "/index/more";  // 获取更多主播分组（更新关注，最热主播）
    public static final String INDEX_AD_BANNER = "/index/adBanner";  // 获取首页广告


    public static final String USER_REG_CHECK = "/user/reg/check";  // 用户注册 创建新的注册session并检查昵称
    public static final String USER_REG_PAGE = "/user/reg/page";  // 用户注册 获取完善资料页信息，如关注内容、性别等
    public static final String USER_REG_CREATE = "/user/reg/create";  // 用户注册 保存注册信息并创建session
    public static final String USER_REG_GET_CODE = "/user/reg/getcode";  // 用户注册 获取注册手机验证码
    public static final String USER_REG_VERIFY_CODE = "/user/reg/verify_code";  // 用户注册 验证手机验证码
    public static final String USER_PSWDRESET_GET_CODE = "/user/pswdreset/getcode";  // 重设密码 获取验证码
    public static final String USER_PSWDRESET_RESET = "/user/pswdreset/reset";  // 重设密码 重设密码
    public static final String USER_LOGIN_WEIXIN = "/user/login_weixin";  // 用户登陆 微信登陆
    public static final String USER_LOGIN_MOMO = "/user/login_momo";  // 用户登陆 提交注册手机号
    public static final String USER_LOGIN_PHONE = "/user/login_phone";  // 用户登陆 手动登陆，用户退出后再登陆
    /**
     * Also present, as a literal, in both LOGIN_PATHS and LAUNCH_PATHS.
     */
    public static final String USER_LOGIN_GUEST = "/user/login_guest";
    public static final String USER_PROFILE_UPLOAD_PHOTO = "/user/profile/upload_photo";  // 用户资料 上传头像
    public static final String USER_LOGOUT = "/user/logout";  // 用户退出登陆

    public static final String USER_WREGISTER_STATUS = "/user/wregister_status";  // 检查微信注册状态
    public static final String USER_WEIXIN_REGISTER = "/user/weixin_register";    // 通过微信进行注册

    public static final String USER_SECURITY_UUID_CHANGE_IF = "/user/security/uuidChangeIf";
    public static final String USER_SECURITY_GET_CODE = "/user/security/getCode";
    public static final String USER_SECURITY_VERIFY_CODE = "/user/security/verifyCode";

    public static final String USER_ACCOUNT_PAGE = "/user/account/page";  // 获取个人账户信息
    public static final String USER_RELATION_FOLLOW = "/user/relation/follow";  // 关注主播
    public static final String USER_RELATION_UNFOLLOW = "/user/relation/unfollow";  // 取消关注主播
    public static final String USER_RELATION_FOLLOWS = "/user/relation/follows";  // 获取我关注列表
    public static final String USER_RELATION_FANS = "/user/relation/fans";  // 获取我的粉丝列表
    public static final String USER_SEARCH_KEYWORD = "/user/search/search_keyword";  // 关键字搜索
    public static final String ROOM_SETTING_SET_RADIO_STYLE = "/room/setting/setRadioStyle";// 单主播设置 设置横竖屏
    public static final String USER_STREAM2_IMAGE = "/user/stream2Image";// 直播相关 播放图片

    public static final String ROOM_P_PROFILE = "/room/p/profile";// 开始直播 主播直播间信息
    public static final String ROOM_P_EXIT_ROOM = "/room/p/exit_room";// 关闭直播 主播退出房间
    /**
     * /mmkit/ is not the /mk/ prefix that getApiUrl checks, so every /mmkit/ path here and below
     * gets a version segment.
     */
    public static final String MMKIT_LIVING_COUNT = "/mmkit/living/count";
    public static final String ROOM_P_SETTINGS = "/room/p/settings";
    public static final String ROOM_P_ANCHOR_END_GUIDE = "/room/p/anchorEndGuide";// 关闭直播 结束直播后的导流
    public static final String TOOL_UPLOAD_IMG = "/tool/uploadImg";// 提交头像

    public static final String ROOM_P_END_GUIDE = "/room/p/end_guide";  // 结束直播主播相关
    public static final String ROOM_P_NEWEND_GUIDE = "/room/p/newend_guide";  // 结束直播主播相关
    public static final String ROOM_P_SHOW_STATIS = "/room/p/show_statis";  // 结束直播主播相关

    public static final String USER_BACKUP_IMS = "/user/backup_ims";  // 获取备用IM服务器列表
    /**
     * One of the four paths that getApiUrl and getRawUrl send to LOG_HOST.
     */
    public static final String LOG_CLIENT_UPLOAD = "/log/client/upload";  // 上传客户端本地异常

    public static final String ROOM_O_EXIT_ROOM = "/room/o/exit_room";  // 离开观众直播间
    public static final String ROOM_O_PROFILE = "/room/o/profile";
    public static final String ROOM_O_SETTINGS = "/room/o/settings";
    public static final String ROOM_O_ONLINES = "/room/o/onlines";
    public static final String ROOM_EXIT_ROOM = "/room/exit_room";
    public static final String RANK_LISTS = "/rank/lists";
    public static final String RANK_ITEM = "/rank/item";

    //分享 时调用的接口，目前都是上报接口
    public static final String ROOM_SHARE_UPLOAD = "/room/share/upload";//分享上传
    public static final String ROOM_SHARE_CHANNELS = "/room/share/channels";//获取主播可用的渠道列表
    public static final String ROOM_SHARE_SOCIAL_CHANNEL = "/room/share/socialchanel";//首选三方渠道
    public static final String ROOM_SHARE_SEND_MESSAGE = "/room/share/sendMessage";//主播分享上报(主播端)
    public static final String ROOM_SHARE_MOMENTS = "/room/share/moments";//需要后台配置，分享到朋友圈上报
    public static final String ROOM_SHARE_AD = "/room/share/ad";//需要后台配置，分享横幅
    public static final String ROOM_SHARE_AD_DISPLAY = "/room/share/adDisplay";//需要后台配置，分享横幅点击上传
    public static final String ROOM_SHARE_SCREEN_RECORD = "/room/share/screenRecord";

    /**
     * Both IM log paths are sent to LOG_HOST. Matching uses the whole string, so the V2 path needs
     * its own entry in those checks.
     */
    public static final String LOG_CLIENT_LIVE_IM_LOG = "/log/client/liveImLog";  // 上传IM相关日志
    public static final String LOG_CLIENT_LIVE_IM_LOG_V2 = "/log/client/liveImLogV2";  // 上传IM相关日志
    /**
     * The last of the four LOG_HOST paths. It goes through the same case-insensitive check.
     */
    public static final String LOG_CLIENT_LIVE_LOG = "/log/client/liveLog";  // 上传直播流相关日志
    /**
     * None of the /log/client paths from here to LOG_CLIENT_GAME_LIVE_LOG is in the LOG_HOST
     * checks, so each resolves against getApiHost with a version segment.
     */
    public static final String LOG_CLIENT_LIVE_WATCH_LOG = "/log/client/liveWatchLog";  // 上传观众观看相关日志
    public static final String LOG_CLIENT_SCREEN_SHOT = "/log/client/screenShot";  // 上传相关屏幕图
    public static final String LOG_CLIENT_GESTURE_RECOGNITION = "/log/client/gestureRecognition";
    public static final String LOG_CLIENT_PLAYBACK_LOG = "/log/client/playbackLog";
    public static final String LOG_CLIENT_SPAM_LOG = "/log/client/spamLog";
    public static final String LOG_CLIENT_GAME_LIVE_LOG = "/log/client/gameLiveLog";// 狼人杀日志

    public static final String CONFIG_USER_INDEX = "/config/user/index";//获取内购商品列表
    public static final String IM_CONNECTED = "/im/connected";//IM连接后的验证，用于统计时长等
    public static final String ROOM_IM_ADDRS = "/room/im/addrs";
    //主播收益列表
    public static final String ROOM_PRODUCT_LISTS = "/room/product/lists";
    public static final String ROOM_PRODUCT_SQUIRT_GUN = "/room/product/squirtGun";//礼物特效
    public static final String ROOM_PRODUCT_BUY = "/room/product/buy";//购买礼物
    public static final String USER_CARD_LITE = "/user/card/lite";//礼物页面右上角显示用户礼物相关信息
    public static final String USER_PROFILE_CARD = "/user/profile/card";//查看用户详细名片
    public static final String ROOM_PRODUCT_BUYSPE = "/room/product/buyspe";
    public static final String ROOM_PROFILE_PREPARE = "/room/profile/prepare";//开播前在线粉丝数获取
    public static final String ROOM_PROFILE_GET_TITLES = "/room/profile/getTitles";//获取称号
    public static final String ROOM_PROFILE_SET_TITLE = "/room/profile/setTitle";//得到称号
    public static final String ROOM_PROFILE_GET_PUSH_SWITCH = "/room/profile/getPushSwitch";
    public static final String ROOM_PROFILE_LINK = "/room/profile/link";
    public static final String ROOM_PROFILE_SET_STREAM_SIZE_TYPE = "/room/profile/setStreamSizeType";
    public static final String ROOM_P_UPDATE_TAG = "/room/p/update_tag";//更新直播间标签
    public static final String ROOM_P_UPDATE_SCENE = "/room/p/update_scene";//更新场景信息
    /**
     * An absolute URL on a separate image host, not a path. Passing it to getApiUrl or getRawUrl
     * would put another host in front of it.
     */
    public static final String ALBUM_IMAGE_URL = "http://img.cdn-service.example/album/";//相册地址

    public static final String ROOM_RANK_LISTS = "/room/rank/lists";//根据排行榜类型获取该类型排行榜ID和名称
    public static final String ROOM_RANK_ITEM = "/room/rank/item";//房间内魔法和红包
    public static final String ROOM_RANK_ITEMSPE = "/room/rank/itemspe";

    public static final String ROOM_ACTIVITY_LISTS = "/room/activity/lists";//红包结果列表
    public static final String ROOM_ACTIVITY_CLOSE = "/room/activity/close";

    public static final String ROOM_MUSIC_LISTS = "/room/music/lists";
    public static final String ROOM_MUSIC_SEARCH = "/room/music/search";//搜索音乐

    public static final String ROOM_PRODUCT_BUYEM = "/room/product/buyem";//魔法，红包美拍

    //主播连麦相关
    public static final String ROOM_VERIFY_SECURITY_CODE = "/room/" + getRoomPrefix() + "/verifySecurityCode";// 是否需要验证码申请连麦（仅限直播间）
    /**
     * Fields in this block call getRoomPrefix, so they are not compile-time constants and are
     * computed once during class initialization. On the default channel ROOM_APPLY is
     * /room/lianmai/apply, otherwise /room/online/apply, and the value then stays fixed for the
     * rest of the process.
     */
    public static final String ROOM_APPLY = "/room/" + getRoomPrefix() + "/apply";  // 申请连麦，没有密码框
    /**
     * Same value as ROOM_APPLY. Likewise ROOM_CANCEL_2, ROOM_VERIFY_SECURITY_CODE_2 and
     * ROOM_DOWN_ADDRESS_2 equal their unsuffixed counterparts.
     */
    public static final String ROOM_APPLY_2 = "/room/" + getRoomPrefix() + "/apply";  // 申请连麦，有密码框
    public static final String ROOM_CANCEL_2 = "/room/" + getRoomPrefix() + "/cancel";// 取消申请连麦
    public static final String ROOM_VERIFY_SECURITY_CODE_2 = "/room/" + getRoomPrefix() + "/verifySecurityCode";// 是否需要验证码申请连麦
    public static final String ROOM_DOWN_ADDRESS_2 = "/room/" + getRoomPrefix() + "/downAddress";
    public static final String ROOM_CANCEL = "/room/" + getRoomPrefix() + "/cancel";// 取消申请连麦
    public static final String ROOM_WAIT_LIST = "/room/" + getRoomPrefix() + "/waitList";// 连麦等待列表
    public static final String ROOM_DOWN_ADDRESS = "/room/" + getRoomPrefix() + "/downAddress";// 观众获取连麦拉流地址
    public static final String ROOM_CHANGE_WINDOW = "/room/" + getRoomPrefix() + "/changeWindow";// 切换观众窗口
    public static final String ROOM_SLAVE_START_PUB = "/room/" + getRoomPrefix() + "/slavestartpub";//观众进行推流
    public static final String ROOM_SLAVE_END_PUB = "/room/" + getRoomPrefix() + "/slaveendpub";//观众结束推流
    /**
     * Already contains /v3 itself. getApiUrl would put a further version segment in front of it,
     * while getRawUrl would not.
     */
    public static final String ROOM_SETTING_V3 = "/v3/room/" + getRoomPrefix() + "/setting";
    public static final String ROOM_SETTING = "/room/" + getRoomPrefix() + "/setting";// 连麦设置
    public static final String ROOM_CONFIRM_CONN = "/room/" + getRoomPrefix() + "/confirmConn";// 主播同意连麦
    public static final String ROOM_CLOSE = "/room/" + getRoomPrefix() + "/close";// 主播关闭连麦
    public static final String ROOM_CONN_SUCCESS = "/room/" + getRoomPrefix() + "/connSuccess";// 观众连麦成功
    public static final String ROOM_SET_LINK_NUMBER = "/room/" + getRoomPrefix() + "/setLinkNumber";// 设置连麦人数
    public static final String ROOM_ORDER_SLAVE_OUT = "/room/" + getRoomPrefix() + "/orderSlaveOut";// 主播断开观众连麦
    public static final String ROOM_SET_CONFERENCE_WINDOW = "/room/" + getRoomPrefix() + "/setConferenceWindow";// 切换主题切换(大小图互换)
    public static final String ROOM_MASTER_APPLY = "/room/" + getRoomPrefix() + "/masterApply";// 主播主动申请
    public static final String ROOM_CANCEL_OFFER = "/room/" + getRoomPrefix() + "/cancelOffer";// 取消主动申请
    public static final String ROOM_SLAVE_CONFIRM = "/room/" + getRoomPrefix() + "/slaveConfirm";// 观众确认连麦
    public static final String ROOM_ORDER_SLAVE_OUT_ABORT = "/room/" + getRoomPrefix() + "/orderSlaveOutAbort";

    //个人相册相关
    public static final String MMKIT_LIVING_RECOMMEND = "/mmkit/living/recommend";//调用直播SDK 为直播推荐图片
    //房管操作相关
    public static final String ROOM_ADMIN_SET_ADMIN = "/room/admin/set_admin";//直播间：主播授权申请
    /**
     * The admin paths use a fixed /room/admin/ segment and do not depend on the channel.
     */
    public static final String ROOM_ADMIN_SILENCE = "/room/admin/silence";//聊天禁言(禁言）
    public static final String ROOM_ADMIN_UNSILENCE = "/room/admin/unsilence";//聊天禁言(解禁）
    public static final String ROOM_ADMIN_KICK = "/room/admin/kick";//踢出聊天室
    //场景切换
    public static final String ROOM_P_URL = "/room/p/url";//房间一些地址获取
    public static final String ROOM_P_ENDPUB = "/room/p/endpub";//停止推流
    public static final String ROOM_P_STARTPUB = "/room/p/startpub";//开始推流
    public static final String ROOM_P_QUERYPUB = "/room/p/querypub";//查询推流
    public static final String ROOM_P_QUERY_HIT_INFO = "/room/p/queryHitInfo";//直播推流路线
    public static final String ROOM_P_PULL_URL = "/room/p/pullUrl";
    public static final String ROOM_P_SET_LIVE_RESOLUTION = "/room/p/setLiveResolution";

    public static final String ROOM_EFFECTS_MAGIC = "/room/effects/magic";// 直播间魔法表情请求

    public static final String ROOM_PROFILE_EXT = "/room/profile/ext";//直播间基本信息扩展

    public static final String ROOM_PROFILE_COVER = "/room/profile/cover";
    public static final String ROOM_AUDIOCHANNEL_GET_LIST = "/room/audiochannel/getList";//获取语音频道

    public static final String ROOM_EMOTICON_MCHOOSE = "/room/emoticon/mchoose";

    public static final String ROOM_SHARE_GET_RECORD_BTNS = "/room/share/getRecordBtns";//分享录播设置
    public static final String ROOM_SHARE_UPLOAD_RECORD = "/room/share/uploadRecord";//录播上传
    public static final String ROOM_EMOTICON_SCHOOSE = "/room/emoticon/schoose";

    public static final String ROOM_EMOTICON_LISTS = "/room/emoticon/lists";

    /**
     * Called during class initialization by every field in the /room/<prefix>/ block, and again on
     * each direct call. A direct call reflects the current channel, not the one captured in those
     * fields. Returns lianmai on the default channel and online otherwise.
     */
    public static String getRoomPrefix() {
        if (AppManager.getInstance().isDefaultChannel()) {
            return "lianmai";
        } else {
            return "online";
        }
    }

    public static final String ROOM_PRODUCT_BARR_PRICE_LIST = "/room/product/barrpricelist";//魔法、红包等价格列表
    public static final String ROOM_PRODUCT_EDIT_BARR_PRICE = "/room/product/editbarraprice";//魔法、红包等价格变更

    public static final String ROOM_PROFILE_FULL = "/room/profile/full";

    /**
     * Fixed lianmai segment, independent of getRoomPrefix, so paths like this stay
     * /room/lianmai/... on every channel.
     */
    public static final String ROOM_LIANMAI_END_GUIDE = "/room/lianmai/endGuide";// 关闭直播 结束直播后的导流
    public static final String ROOM_LIANMAI_APPLY = "/room/lianmai/apply";

    public static final String USER_SETTING_LISTS = "/user/setting/lists";//设置列表
    public static final String USER_SETTING_CHECK_VERSION = "/user/setting/check_version";//获取版本信息
    public static final String USER_SETTING_PUSH_LIVE = "/user/setting/push_live";//获取推流地址
    public static final String USER_TASK_SIGN_IN = "/user/task/signIn";//请求签到现金信息
    public static final String USER_TASK_SHARE = "/user/task/share";//分享直播间上报
    public static final String USER_ACCOUNT_EXCHANGE = "/user/account/exchange";//钻石兑换现金
    public static final String HELPER_USER_SETTING_QUERY_TEST_ADDR = "/helper/user/setting/queryTestAddr";//网络检测获取推流地址

    public static final String ROOM_RANKING_LISTS = "/room/ranking/lists";

    public static final String HELPER_USER_SETTING_PUSH_TEST_RESULT = "/helper/user/setting/pushTestResult";//网络推流检测结果上报
    public static final String ROOM_SETTING_OPTIONS = "/room/setting/options";//获取房间配置
    public static final String ROOM_SETTING_AUDIO_STYLE_LIST = "/room/setting/audioStyleList";
    public static final String ROOM_P_QUICK_PROFILE = "/room/p/quickProfile";//进入房间信息
    public static final String PAY_WXPAY_SIGN = "/pay/wxpay/sign";      // 获取微信签名
    public static final String PAY_ALIPAY_SIGN = "/pay/alipay/sign";      // 获取支付宝签名
    public static final String PAY_ALIPAYBIND_APPID = "/pay/alipaybind/appid";      // 获取支付宝auth2.0的appid
    public static final String PAY_ALIPAYBIND_BIND = "/pay/alipaybind/bind";      // 绑定支付宝
    public static final String PAY_ALIPAYBIND_UNBIND = "/pay/alipaybind/unbind";      // 解绑支付宝
    public static final String PAY_ORDER_QUERY = "/pay/order/query";      // 支付查询
    public static final String USER_ACCOUNT_WITHDRAW = "/user/account/withdraw";      // 提现
    public static final String PAY_PRODUCT_LISTS = "/pay/product/lists";      // 支付产品列表
    public static final String PUSH_GET_PUSH_SWITCH = "/push/getPushSwitch";      // 获取推送开关的信息
    public static final String PUSH_SET_PUSH_SWITCH = "/push/setPushSwitch";      // 设置推送开关的信息
    public static final String USER_SEARCH_RECENTLY_WATCH = "/user/search/recentlyWatch";      // 查询用户最近关注的人
    public static final String VIDEO_PLAYBACK_SAVE_SHARE = "/video/playback/saveshare";      // 保存share电影
    public static final String VIDEO_PLAYBACK_PROFILE = "/video/playback/profile";      // 获取录播信息
    public static final String VIDEO_PLAYBACK_SHARE = "/video/playback/share";      // 上报录播的分享结果
    public static final String ROOM_P_PLAYBACK_PROFILE = "/room/p/playbackprofile";      // 获取录播信息
    public static final String ROOM_PROFILE_INTRODUCE_GUIDE = "/room/profile/introduce_guide";      // 获取建议标题
    public static final String USER_RELATION_BATCH_FOLLOW = "/user/relation/batchFollow";//快速关注
    public static final String USER_RECOMMEND_FIRST_LOGIN = "/user/recommend/firstLogin";//推荐主播关注列表
    public static final String ROOM_RANKING_STARS = "/room/ranking/stars";//自己收到礼物
    public static final String ROOM_RANKING_USERS = "/room/ranking/users";//自己送出礼物
    public static final String ROOM_RANKING_ONLINE = "/room/ranking/online";//今日在线
    public static final String ROOM_RANKING_TOTAL = "/room/ranking/total";
    public static final String USER_THIRDPARTY_QQ_REG = "/user/thirdparty/qqReg";        // qq注册
    public static final String USER_THIRDPARTY_QQ_LOGIN = "/user/thirdparty/qqLogin";        // qq登录
    public static final String USER_THIRDPARTY_QQ_REG_STATUS = "/user/thirdparty/qqRegStatus";// 检查qq注册状态
    public static final String USER_THIRDPARTY_BIND_WEIBO = "/user/thirdparty/bindWeibo";//绑定微博
    public static final String USER_THIRDPARTY_WEIBO_REG = "/user/thirdparty/weiboReg";        // 微博注册
    public static final String USER_THIRDPARTY_WEIBO_LOGIN = "/user/thirdparty/weiboLogin";        // 微博登录
    public static final String USER_THIRDPARTY_WEIBO_REG_STATUS = "/user/thirdparty/weiboRegStatus";// 检查微博注册状态
    public static final String ROOM_P_INTO_ROOM_MSG = "/room/p/intoRoomMsg";//获取主播进入房间消息
    public static final String ROOM_P_AUDIO_URL = "/room/p/audioUrl";//获取语音频道地址

    public static final String ROOM_ANNOUNCEMENT_GET_AUDIO_ANNOUNCEMENT = "/room/announcement/getAudioAnnouncement";
    public static final String ROOM_ANNOUNCEMENT_SET_AUDIO_ANNOUNCEMENT = "/room/announcement/setAudioAnnouncement";
    public static final String ROOM_LIANMAI_ASMR = "/room/setting/asmr";
    public static final String ROOM_PANEL_ACTIVENESS = "/room/panel/activeness";//活跃度
    public static final String ROOM_RANKING_GROUP_STARS = "/room/ranking/groupStars";
    public static final String ROOM_RANKING_GROUP_USERS = "/room/ranking/groupUsers";
    public static final String ROOM_RANKING_TOTAL_STARS = "/room/ranking/totalstars";
    public static final String TOPIC_BANNER = "/topic/banner";
    public static final String ROOM_LIANMAI_APPLY_POWER = "/room/lianmai/applypower"; //查询主播是否赠送过礼物
    public static final String ROOM_LIANMAI_INSERT_TOP = "/room/lianmai/inserttop";
    public static final String ROOM_LIANMAI_RANKING = "/room/lianmai/ranking";
    //小窗口管理api
    public static final String ROOM_LIANMAI_SLAVER_VOICE_SETTINGS_CALLBACK = "/room/lianmai/slaverVoiceSettingsCallback";
    public static final String ROOM_LIANMAI_VOICE_SETTINGS = "/room/lianmai/voiceSettings";
    public static final String MMKIT_HOME_NEWEST = "/mmkit/home/newest";
    public static final String MMKIT_HOME_RECOMMEND = "/mmkit/home/recommend";
    public static final String MMKIT_HOME_NEARBY = "/mmkit/home/nearby";
    public static final String MMKIT_HOME_HOT = "/mmkit/home/hot";
    /**
     * Announcement paths are under /room/announcement/ and take the default URL branch.
     */
    public static final String ROOM_ANNOUNCEMENT_UPDATE = "/room/announcement/update";// 更新房间公告
    public static final String ROOM_SETTING_QUERY_SPLIT_SCREEN_ENABLE = "/room/setting/querySplitScreenEnable";//查询分屏状态信息
    public static final String ROOM_TOPIC_SLIDE = "/room/topic/slide";//刷新主题状态
    public static final String TOPIC_DETAIL = "/topic/detail";
    public static final String MMKIT_HOMEPAGE_LISTS = "/mmkit/homepage/lists";
    public static final String MMKIT_HOMEPAGE_BUTTONS = "/mmkit/homepage/buttons";//动态播放
    public static final String ROOM_SETTING_SPLIT_VIDEO_REPORT = "/room/setting/splitVideoReport";//分屏视频流上报
    public static final String ROOM_SETTING_UPDATE_OPTIONS_EARPHONE = "/room/setting/update_options_earphone";
    public static final String MMKIT_HOMEPAGE_RANKS = "/mmkit/homepage/ranks";
    public static final String ROOM_SETTING_SPLIT_SCREEN_CHANGE_STREAM = "/room/setting/splitScreenChangeStream";//分屏中切换流
    public static final String ROOM_SETTING_SPLIT_SCREEN_SWITCH = "/room/setting/splitScreenSwitch";//分屏中全屏切换
    public static final String ROOM_RANKING_HOUR = "/room/ranking/hour";
    public static final String MMKIT_LIVING_LISTS = "/mmkit/living/lists";  // 首页相册列表
    public static final String MMKIT_LIVING_SET = "/mmkit/living/set";
    public static final String MMKIT_LIVING_SETTINGS = "/mmkit/living/settings";
    public static final String USER_INFO_GYRO = "/user/info/gyro";//陀螺仪
    public static final String USER_PROFILE_CREATE_QZI = "/user/profile/createQzi";// 申请创建 “我的圈子”
    public static final String USER_RELATION_TOU_GAO_STATUS = "/user/relation/touGaoStatus";// 投稿链接点击
    public static final String USER_RELATION_JOIN_FSQ = "/user/relation/joinFsq";// 加入粉丝圈
    public static final String GROUP_CREATE = "/group/create";//创建群
    /**
     * Ends in a slash, so text appended directly to it becomes the next path segment.
     */
    public static final String TOKEN_TRANSFER = "/token/transfer/";
    public static final String ROOM_CONNECT_POWER = "/room/connect/power";//mo+版连麦--权限显示
    public static final String ROOM_CONNECT_TURN = "/room/connect/turn";//mo+版连麦--权限转变
    public static final String ROOM_CONNECT_QUEUE = "/room/connect/queue";//mo+版连麦--权等待队列
    public static final String ROOM_CONNECT_APPLY = "/room/connect/apply";//mo+版连麦--主播申请
    public static final String ROOM_CONNECT_CONFIRM = "/room/connect/confirm";//mo+版连麦--主播确认连麦
    public static final String ROOM_CONNECT_CLOSE = "/room/connect/close";//mo+版连麦--主播关闭连麦
    public static final String ROOM_CONNECT_CALLBACK = "/room/connect/callback";//mo+版连麦--连麦回调
    public static final String ROOM_SETTING_SET_SPLIT_SCREEN_MODE = "/room/setting/setSplitScreenMode";//mo+版连麦//观众分屏模式设置

    public static final String MMKIT_COMMUNITY_NEWS = "/mmkit/community/news";//感兴趣直播推荐
    public static final String ROOM_LIANMAI_CHOOSE_MODEL = "/room/lianmai/choosemodel";//连麦模式像
    public static final String ROOM_LIANMAI_MODEL_CONFIG = "/room/lianmai/modelconfig";//连麦模式配置

    public static final String ROOM_ARENA_FINISH = "/room/arena/finish";//PK结束

    public static final String ROOM_LIANMAI_SLAVE_PUSH_FOLLOWS = "/room/lianmai/slavePushFollows";//上报推流一系列流程
    public static final String ROOM_LIANMAI_SLAVE_PUSH_TIMES = "/room/lianmai/slavePushTimes"; //上报推流第二阶段成功
    public static final String ROOM_EFFECTS_LISTS = "/room/effects/lists";//获取所有礼物特效列表
    public static final String ROOM_EFFECTS_BUY = "/room/effects/buy";//购买全场特效


    public static final String USER_CARD_ROOM_OPEN_INFO = "/user/card/roomOpenInfo";//用户卡片出现的时候显示主播开播信息

    public static final String IM_CHECK = "/im/check";//IM切换接口检查可用性

    public static final String SEARCH_TAGS = "/search/tags";
    public static final String SEARCH_TAG = "/search/tag";
    public static final String SEARCH_KEYWORD = "/search/keyword";
    public static final String SEARCH_MOMOID = "/search/momoid";
    public static final String SEARCH_RECENT = "/search/recent";

    public static final String ROOM_STICKER_UPDATE = "/room/sticker/update";
    public static final String ROOM_STICKER_REMOVE = "/room/sticker/remove";
    public static final String ROOM_STICKER_LISTS = "/room/sticker/lists";

    public static final String ROOM_TV_SLIDE = "/room/tv/slide";//tv 切台
    public static final String ROOM_TV_FOLLOW = "/room/tv/follow";
    public static final String ROOM_TV_UNFOLLOW = "/room/tv/unFollow";

    public static final String USER_PROFILE_UPDATE = "/user/profile/update";// 保存用户信息
    public static final String USER_PROFILE_PAGE = "/user/profile/page";// 获取当前用户资料
    public static final String USER_SETTING_HELPER_CHECK = "/user/setting/helper_check";//获取助手状态

    public static final String LIVE_CHECK = "/live/check";//去掉im验证
    public static final String LIVE_WOLF_JUMP_CHECK = "/live/wolfJumpCheck";//狼人杀调用

    public static final String ROOM_LIANMAI_CLEAR_GUEST_SCORE = "/room/lianmai/clearGuestScore";

    public static final String ACTIVITY_HUNTING_CATCH_ANIMAL = "/activity/hunting/catchAnimal";//逢二当三
    public static final String ACTIVITY_HUNTING_ANIMALS = "/activity/hunting/animals";//逢二当三

    public static final String USER_BIGR_ENTRER_SWITCH = "/user/bigr/entrerswitch";
    public static final String USER_CARD_BLACK = "/user/card/black";

    public static final String USER_THIRDPARTY_BIND_ZM = "/user/thirdparty/bindZm";  // 绑定支付宝
    public static final String USER_THIRDPARTY_BIND_ZM_V2 = "/user/thirdparty/bindZmV2";  // 绑定支付宝
    public static final String ROOM_SETTING_UPDATE_OPTIONS = "/room/setting/update_options";//更新横竖屏设置

    public static final String ROOM_HOST_SET_HOST = "/room/host/set_host";// 设置全局主播回调
    public static final String ROOM_HOST_LINK_CONFIRM_CONN = "/room/host/linkConfirmConn";
    public static final String ROOM_HOST_LINK_CLOSE = "/room/host/linkClose";
    public static final String ROOM_HOST_LINK_CLEAR_GUEST_SCORE = "/room/host/linkClearGuestScore";
    public static final String ROOM_HOST_SILENCE = "/room/host/silence";
    public static final String ROOM_HOST_LINK_VOICE_SETTINGS = "/room/host/linkVoiceSettings";
    public static final String ROOM_HOST_KICK = "/room/host/kick";
    /**
     * The four MK_CHANNEL paths, and MK_TRIVIA_SHOW_USE_INVITE_CODE below, start with /mk/, so
     * getApiUrl builds them without a version segment.
     */
    public static final String MK_CHANNEL_PK = "/mk/channel/pk";
    public static final String MK_CHANNEL_DANCE = "/mk/channel/dance";
    public static final String MK_CHANNEL_BEAUTY = "/mk/channel/beauty";
    public static final String MK_CHANNEL_MINSTRUMENT = "/mk/channel/minstrument";

    public static final String ROOM_TOOLS_MUSIC_SEARCH = "/room/tools/musicsearch";//音乐搜索
    public static final String ROOM_TOOLS_DEFAULT_BACKGROUND_MUSIC = "/room/tools/defaultbackgroundmusic";//默认背景音乐名
    public static final String ROOM_TOOLS_MUSIC_CATES = "/room/tools/musiccates";//音乐分类列表
    public static final String ROOM_TOOLS_MUSIC_LIST = "/room/tools/musiclist";//音乐列表
    public static final String ROOM_TOOLS_MUSIC_CONFIG = "/room/tools/musicconfig";//音乐配置
    public static final String ACTIVITY_TRIVIA_GET_QUESTION_INFO = "/activity/trivia/getQuestionInfo";//获取问题
    public static final String ACTIVITY_TRIVIA_ANSWER = "/activity/trivia/answer";//答题
    public static final String ACTIVITY_TRIVIA_RESULT = "/activity/trivia/result";//公布答题结果
    public static final String ROOM_TRIVIA_CLIENT_LOG = "/room/trivia/clientLog";//答题日志
    public static final String ROOM_TRIVIA_CHECK_STAR_LINK = "/room/trivia/checkStarLink";//团队pk检测排队申请
    public static final String ROOM_TRIVIA_CLOSE_STAR_LINK = "/room/trivia/closeStarLink";//主播侧关闭连麦
    public static final String ROOM_TRIVIA_STAR_LINK_SUCCESS = "/room/trivia/starLinkSuccess";//观众侧连线上报
    public static final String ROOM_ARENA_THUMB_AUDIO_APPLY = "/room/arena/thumbAudioApply";//主播端同意观众连麦
    public static final String ROOM_ARENA_AUDIO_CONFIG = "/room/arena/audioConfig";//pk模式--语音连麦配置化
    public static final String MK_TRIVIA_SHOW_USE_INVITE_CODE = "/mk/trivia/show/useInviteCode";//是否使用邀请码

    // PK 相关
    public static final String ROOM_ARENA_CONFIG = "/room/arena/config";
    /**
     * All PK paths sit under /room/arena/. None is in LOGIN_PATHS, so a guest receives
     * VERSIONS[VERSION_INDEX_USER] for each of them.
     */
    public static final String ROOM_ARENA_THUMB_APPLY = "/room/arena/thumbApply";
    public static final String ROOM_ARENA_RANDOM_APPLY = "/room/arena/randomApply";
    public static final String ROOM_ARENA_RANDOM_CANCEL = "/room/arena/randomCancel";
    public static final String ROOM_ARENA_SET_AUTO_BOX = "/room/arena/setAutoBox";
    public static final String ROOM_ARENA_WAIT_LIST = "/room/arena/waitList";
    public static final String ROOM_ARENA_APPLY = "/room/arena/apply";
    public static final String ROOM_ARENA_REFUSE = "/room/arena/refuse";
    public static final String ROOM_ARENA_TODAY_REFUSE = "/room/arena/todayRefuse";
    public static final String ROOM_ARENA_CANCEL = "/room/arena/cancel";
    public static final String ROOM_ARENA_CONFIRM = "/room/arena/confirm";
    public static final String ROOM_ARENA_SETTING = "/room/arena/setting";
    public static final String ROOM_ARENA_EFFECT_LIST = "/room/arena/effectList";
    public static final String ROOM_ARENA_CONN_SUCCESS = "/room/arena/connSuccess";
    public static final String ROOM_ARENA_CLOSE = "/room/arena/close";
    public static final String ROOM_ARENA_WATCH_LOG = "/room/arena/watchLog";
    public static final String ROOM_ARENA_QUIT = "/room/arena/quit";
    public static final String ROOM_ARENA_SET_USER_PK_BTN_STATUS = "/room/arena/setUserPkBtnStatus";
    public static final String ROOM_ARENA_CLOSE_REWARD = "/room/arena/closeReward";
    public static final String ROOM_ARENA_SURVIVOR_APPLY = "/room/arena/survivorApply";
    public static final String ROOM_ARENA_SURVIVOR_CANCEL = "/room/arena/survivorCancel";
    public static final String ROOM_ARENA_SURVIVOR_QUIT = "/room/arena/survivorQuit";
    public static final String ROOM_ARENA_SURVIVOR_AVATAR = "/room/arena/survivorAvatar";
    public static final String ROOM_ARENA_SURVIVOR_CLOSE_LINK_WINDOW = "/room/arena/survivorCloseLinkWindow";
    public static final String ROOM_ARENA_SURVIVOR_FINISH = "/room/arena/survivorFinish";
    public static final String ROOM_ARENA_SURVIVOR_JUDGE = "/room/arena/survivorJudge";
    public static final String ROOM_ARENA_FRIENDS_AUDIO_CANCEL = "/room/arena/friendsAudioCancel";
    public static final String ROOM_ARENA_FRIENDS_AUDIO_APPLY = "/room/arena/friendsAudioApply";
    public static final String ROOM_ARENA_RANDOM_AUDIO_CANCEL = "/room/arena/randomAudioCancel";
    public static final String ROOM_ARENA_RANDOM_AUDIO_APPLY = "/room/arena/randomAudioApply";
    public static final String ROOM_ARENA_LANDLORD_ROB = "/room/arena/landlordRob";
    public static final String ROOM_ARENA_LANDLORD_REPLAY = "/room/arena/landlordReplay";
    public static final String ROOM_ARENA_LANDLORD_QUIT = "/room/arena/landlordQuit";
    public static final String ROOM_ARENA_LANDLORD_FINISH = "/room/arena/landlordFinish";
    public static final String ROOM_ARENA_LANDLORD_REWARD = "/room/arena/landlordReward";

    // 全时直播间相关
    public static final String ROOM_FULLTIME_CREATE_ROOM = "/room/fulltime/createRoom";
    /**
     * Full-time room paths use a fixed fulltime segment, unlike the getRoomPrefix-built block.
     */
    public static final String ROOM_FULLTIME_CLOSE_ROOM = "/room/fulltime/closeRoom";
    public static final String ROOM_FULLTIME_OFFLINE_ROOM = "/room/fulltime/offlineRoom";
    public static final String ROOM_FULLTIME_ONLINE_ROOM = "/room/fulltime/onlineRoom";
    public static final String ROOM_FULLTIME_DOWN_ADDRESS = "/room/fulltime/downAddress";
    public static final String ROOM_FULLTIME_LINK_CONN_SUCCESS = "/room/fulltime/linkConnSuccess";
    public static final String ROOM_FULLTIME_CONFIRM_CONN = "/room/fulltime/confirmConn";
    public static final String ROOM_FULLTIME_CLOSE_CONN = "/room/fulltime/closeConn";
    public static final String ROOM_FULLTIME_LINK_CLOSE_SUCCESS = "/room/fulltime/linkCloseSuccess";
    public static final String ROOM_FULLTIME_SLAVE_VOICE_SETTINGS_CALLBACK = "/room/fulltime/slaveVoiceSettingsCallback";
    public static final String ROOM_FULLTIME_VOICE_SETTINGS = "/room/fulltime/voiceSettings";

    public static final String GAME_AUDIO_START_PUB = "/game/audio/startPub";
    public static final String GAME_AUDIO_END_PUB = "/game/audio/endPub";

    /**
     * Copied from API_HOST during class initialization and not updated afterwards, so setTestEnv,
     * or any later assignment to API_HOST, leaves this field at the earlier value. It is declared
     * after API_HOST, so textual initialization order gives it the initialized string.
     */
    public static String API_ROOT = API_HOST;
    /**
     * Same as API_ROOT but for LOG_HOST: a copy taken at class load that later changes to LOG_HOST
     * do not reach.
     */
    public static String LOG_API_ROOT = LOG_HOST;

    /**
     * Written only by setDebug. getApiHost decides using AppManager's isDebug, not this field.
     */
    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        ApiConfig.debug = debug;
    }

    /**
     * Same result as getApiHost: a host only, with no version segment or path.
     */
    public static String getHost() {
        return getApiHost();
    }

    /**
     * Delegates to getApiUrl, so version selection and the log and /mk/ routing all apply.
     */
    public static String buildUrl(String path) {
        return getApiUrl(path);
    }

    /**
     * Returns exactly what buildUrl returns, so the debug and test-environment checks in
     * getApiHost still apply.
     */
    public static String buildNoEnvUrl(String path) {
        return getApiUrl(path);
    }

    /**
     * Gives the same answer as isLaunchPath.
     */
    public static boolean isSpecialApi(String path) {
        return isLaunchPath(path);
    }

    /**
     * These aliases copy the getRoomPrefix-built values, so they carry the channel prefix fixed at
     * class load. They are declared after the fields they copy, which static initialization order
     * requires.
     */
    public static final String CONNECT_CANCEL_OFFER = ROOM_CANCEL_OFFER;
    public static final String CONNECT_CONFIRM_CONN = ROOM_CONFIRM_CONN;
    public static final String CONNECT_CONN_SUCCESS = ROOM_CONN_SUCCESS;
    public static final String CONNECT_MASTER_APPLY = ROOM_MASTER_APPLY;
    public static final String CONNECT_ORDER_SLAVE_OUT = ROOM_ORDER_SLAVE_OUT;
    public static final String CONNECT_ORDER_SLAVE_OUT_ABORT = ROOM_ORDER_SLAVE_OUT_ABORT;
    public static final String CONNECT_SET_CONFERENCE_WINDOW = ROOM_SET_CONFERENCE_WINDOW;
    public static final String CONNECT_SET_LINK_NUMBER = ROOM_SET_LINK_NUMBER;
    public static final String CONNECT_SLAVE_CONFIRM = ROOM_SLAVE_CONFIRM;
    /**
     * CONNECT_TOOGLE_SETTING copies ROOM_SETTING, not ROOM_SETTING_V3, so it holds no /v3 of its
     * own.
     */
    public static final String CONNECT_TOOGLE_SETTING = ROOM_SETTING;
    public static final String CONNECT_WAIT_LIST = ROOM_WAIT_LIST;
    public static final String SLAVE_START_PUB = ROOM_SLAVE_START_PUB;

    /**
     * Fixed conference and online segments. The ROOM_ONLINE_* paths below equal the
     * getRoomPrefix-built paths only on a non-default channel; for example, ROOM_ONLINE_APPLY
     * equals ROOM_APPLY there.
     */
    public static final String ROOM_CONFERENCE_APPLY = "/room/conference/apply";
    public static final String ROOM_CONFERENCE_CANCEL = "/room/conference/cancel";
    public static final String ROOM_CONFERENCE_CHANGE_WINDOW = "/room/conference/changeWindow";
    public static final String ROOM_CONFERENCE_DOWN_ADDRESS = "/room/conference/downAddress";
    public static final String ROOM_CONFERENCE_SETTING = "/room/conference/setting";
    public static final String ROOM_CONFERENCE_VERIFY = "/room/conference/verifySecurityCode";
    public static final String ROOM_ONLINE_APPLY = "/room/online/apply";
    public static final String ROOM_ONLINE_CANCEL = "/room/online/cancel";
    public static final String ROOM_ONLINE_DOWN_ADDRESS = "/room/online/downAddress";
    public static final String ROOM_ONLINE_VERIFYSECURITYCODE = "/room/online/verifySecurityCode";
}
