/*
 * Holds the string keys of the app's internal goto protocol as public constants, and keeps a
 * private set of the keys that count as registered. isKnownKey tests that set by exact,
 * case-sensitive string equality. The set is filled once, at class initialization, by a static
 * block that calls initKnownKeys, and nothing else writes to it. A constant therefore only becomes
 * known if initKnownKeys adds it, and several declared constants are never added. Two constants
 * share one value, so membership depends on the string and not on which constant named it.
 */
package com.talvetra.momo.innergoto.constant;

import java.util.HashSet;
import java.util.Set;

/**
 * 记录momo内部goto协议
 */
public class GotoKeys {

  
    /**
     * 【MOMO】打开个人资料页面
     */
    public static final String GOTO_PROFILE = "goto_profile";

    /**
     * 【MOMO】打开陌陌币充值
     */
    public static final String GOTO_BUY_MOMO_GOLD = "goto_buy_momo_gold";

    /**
     * 【MOMO】打开单聊页面
     */
    public static final String GOTO_CHAT = "goto_chat";

    /**
     * 【MOMO】打开群聊页面
     */
    public static final String GOTO_GROUP_CHAT = "goto_group_chat";

    /**
     * 【MOMO】打开讨论组页面
     */
    public static final String GOTO_DISCUSS_CHAT = "goto_discuss_chat";

    /**
     * 【MOMO】表情管理界面
     */
    public static final String GOTO_MYEMOTE = "goto_myemote";

    /**
     * 【MOMO】 vip中心界面
     */
    public static final String GOTO_VIPCENTER = "goto_vipcenter";

    /**
     * 【MOMO】 购买vip页面
     */
    public static final String GOTO_VIPBUY = "goto_vipbuy";

    /**
     * 【MOMO】邀请朋友加入群界面
     */
    public static final String GOTO_GROUPINVITE = "goto_groupinvite";

    /**
     * 【MOMO】 打开vip相应页面
     */
    public static final String GOTO_VIPURL = "goto_vipurl";

    /**
     * 【MOMO】 打开贴吧帖子列表
     */
    public static final String GOTO_TIEBA_TIELIST = "goto_tieba_tielist";

    /**
     * 【MOMO】 打开贴吧帖子详情
     */
    public static final String GOTO_TIEBA_TIE = "goto_tieba_tie";

    /**
     * 【MOMO】打开web页面
     */
    public static final String GOTO_URL = "goto_url";

    /**
     * Registered in initKnownKeys, so isKnownKey("goto_app") returns true.
     */
    public static final String GOTO_APP = "goto_app";

    /**
     * Unlike most keys, this one has no goto_ prefix, yet it is registered, so isKnownKey("url")
     * is true. Code that classifies keys cannot rely on the prefix alone.
     */
    public static final String URL = "url";

    /**
     * 【MOMO】 漫游
     */
    public static final String GOTO_ROAMING = "goto_roaming";

    /**
     * 【MOMO】 【游戏-用户详情】
     */
    public static final String GOTO_GAMEPROFILE = "goto_gameprofile";

    /**
     * 【MOMO】 【游戏-游戏中心】
     */
    public static final String GOTO_GAMECENTER = "goto_gamecenter";

    /**
     * 【MOMO】群空间
     */
    public static final String GOTO_GROUP_SPACE = "goto_group_space";

    /**
     * 【MOMO】 打开表情
     */
    public static final String GOTO_EMOTE = "goto_emote";

    /**
     * 【MOMO】发布FEED
     */
    public static final String GOTO_RELEASEFEED = "goto_releasefeed";

    /**
     * 【MOMO】打开momo客户端设置
     */
    public static final String GOTO_SETTING = "goto_setting";

    /**
     * initKnownKeys never adds this key, so isKnownKey("goto_quickchat") returns false even though
     * the constant exists.
     */
    public static final String GOTO_QUICKCHAT = "goto_quickchat";

    /**
     * Registered; isKnownKey("goto_event") returns true.
     */
    public static final String GOTO_EVENT = "goto_event";

    /**
     * 【MOMO】 群动态
     */
    public static final String GOTO_GROUP_FEED = "goto_group_feed";

    /**
     * 【MOMO】 打开momo意见反馈
     */
    public static final String GOTO_FEEDBACK = "goto_feedback";

    /**
     * 【MOMO】 打开游戏反馈
     */
    public static final String GOTO_GAMEFEEDBACK = "goto_gamefeedback";
    /**
     * 【MOMO】 在webview中时需要进行一些post操作时，发出此协议
     */
    public static final String POST = "post";

    /**
     * Registered, though initKnownKeys adds it later than its declaration order would suggest; the
     * order of adds has no effect on a HashSet.
     */
    public static final String GOTO_FRIENDFEED = "goto_friendfeed";

    /**
     * 【MOMO】 【个人主页】
     */
    public static final String GOTO_HOMEPAGE = "goto_homepage";

    /**
     * 【MOMO】 附近的人
     */
    public static final String GOTO_NEARBY = "goto_nearby";

    /**
     * 【MOMO】打开装扮页面
     */
    public static final String GOTO_DECORATION_PROFILE = "goto_decoration_profile";

    /**
     * 【MOMO】  群组-新建party界面
     */
    public static final String GOTO_GROUP_NEW_PARTY = "goto_group_new_party";

    /**
     * 【MOMO】 发布群动态
     */
    public static final String GOTO_PUBLISH_GROUPFEED = "goto_publish_groupfeed";

    /**
     * 【MOMO】 到个人资料页编辑行业
     */
    public static final String GOTO_EDIT_INDUSTRY = "goto_edit_industry";

    /**
     * 【MOMO】 到个人资料页编辑家乡
     */
    public static final String GOTO_EDIT_HOMETOWN = "goto_edit_hometown";

    /**
     * 【MOMO】 到个人资料页编辑工作地点
     */
    public static final String GOTO_EDIT_WORKPLACE = "goto_edit_workplace";

    /**
     * 【MOMO】 到个人资料页编辑所在地
     */
    public static final String GOTO_EDIT_LIVING = "goto_edit_living";

    /**
     * 【MOMO】 到个人资料页编辑学校
     */
    public static final String GOTO_EDIT_SCHOOL = "goto_edit_school";

    /**
     * Registered; isKnownKey("goto_fly") returns true.
     */
    public static final String GOTO_FLY = "goto_fly";

    /**
     * 【MOMO】打开设置聊天背景的页面
     */
    public static final String GOTO_SET_CHATBACKGROUND = "goto_set_chatbackground";

    /**
     * 打开momo表情商店
     */
    public static final String GOTO_EMOTESHOP = "goto_emoteshop";

    /**
     * 【MOMO】 打开群组资料页面
     */
    public static final String GOTO_GROUP_PROFILE = "goto_group_profile";

    /**
     * 【MOMO】 svip购买页面
     */
    public static final String GOTO_SVIPBUY = "goto_svipbuy";

    /**
     * 【MOMO】 帮助界面
     */
    public static final String GOTO_HELP = "goto_help";

    /**
     * 【MOMO】 我的关注列表界面
     */
    public static final String GOTO_MYFRIENDS = "goto_myfriends";

    /**
     * 【MOMO】 我的群组列表界面
     */
    public static final String GOTO_MYGROUPS = "goto_mygroups";

    /**
     * 【MOMO】 隐身模式界面
     */
    public static final String GOTO_STEALTHMODE = "goto_stealthmode";

    /**
     * 【MOMO】 通知设置
     */
    public static final String GOTO_FUNCTION_NOTIFYSETTING = "goto_function_notifysetting";

    /**
     * 【MOMO】 应用直接下载
     */
    public static final String GOTO_APP_DIRECTDOWNLOAD = "goto_app_directdownload";

    /**
     * Has no goto_ prefix and is not registered, so isKnownKey("group_join_accept") is false. Both
     * video variants declared further down are registered.
     */
    public static final String GROUP_JOIN_ACCEPT = "group_join_accept";

    /**
     * Not added by initKnownKeys, so isKnownKey("group_clean_member") returns false.
     */
    public static final String GROUP_CLEAN_MEMBER = "group_clean_member";

    /**
     * Registered; isKnownKey("goto_special_user_lists") returns true.
     */
    public static final String GOTO_SPECIAL_USER_LISTS = "goto_special_user_lists";

    /**
     * 开通VIP自动续费
     */
    public static final String GOTO_VIP_AUTO_RENEW = "goto_vip_auto_renew";

    /**
     * 检查momo版本更新
     */
    public static final String GOTO_CHECKMOMOVERSION = "goto_checkmomoversion";
    /**
     * 推荐好友
     */
    public static final String GOTO_RECOMMEND_FRIENDS = "goto_recommend_friends";

    /**
     * 群组列表
     */
    public static final String GOTO_GROUPLIST = "goto_grouplist";

    /**
     * Registered; isKnownKey("goto_transfer_newergroup") returns true.
     */
    public static final String GOTO_TRANSFER_NEWERGROUP = "goto_transfer_newergroup";
    /**
     * 创建群组
     */
    public static final String GOTO_CREATE_GROUP = "goto_create_group";

    /**
     * 添加好友
     */
    public static final String GOTO_ADDFRIEND = "goto_addfriend";

    /**
     * 打开通讯录页面
     */
    public static final String GOTO_CONTACTS = "goto_contacts";
    /**
     * 打开表情二级分类页面
     */
    public static final String GOTO_EMOTESHOP_CATEGORY = "goto_emoteshop_category";
    /**
     * 招募群列表页
     */
    public static final String GOTO_RECRUITGROUPS = "goto_recruitgroups";
    /**
     * 推荐群列表页
     */
    public static final String GOTO_GROUP_RECOMMEND = "goto_group_recommend";

    /**
     * Registered, as are the three store keys and the game-group and common-part keys that follow
     * it.
     */
    public static final String GOTO_USER_FEED = "goto_user_feed";

    public static final String GOTO_STORE_PROFILE = "goto_store_profile";

    public static final String GOTO_STORE_CENTER = "goto_store_center";

    public static final String GOTO_STORE_RESULT = "goto_store_result";

    public static final String GOTO_GAMEGROUP = "goto_gamegroup";

    public static final String GOTO_COMMON_PART = "goto_common_part";

    /**
     * 打开群申请列表界面
     */
    public static final String GOTO_GROUP_APPLY = "goto_group_apply";

    /**
     * 【MOMO】访客列表界面
     */
    public static final String GOTO_VISITORLIST = "goto_visitorlist";

    /**
     * 【MOMO】 个人主页来访
     */
    public static final String GOTO_PROFILE_VISITOR = "goto_profile_visitor";

    /**
     * 【MOMO】 动态来访
     */
    public static final String GOTO_FEED_VISITOR = "goto_feed_visitor";

    /**
     * 【MOMO】 进入发布feed页
     */
    public static final String GOTO_FEED_PUBLISH = "goto_feed_publish";

    /**
     * Registered, together with the commonfeed profile key below it.
     */
    public static final String GOTO_FEED_PHOTO = "goto_feed_photo";

    public static final String GOTO_COMMONFEED_PROFILE = "goto_commonfeed_profile";

    /**
     * 【MOMO】通知铃声设置
     */
    public static final String GOTO_SET_NOTICERING = "goto_set_noticering";
    /**
     * 社交帐号绑定
     */
    public static final String GOTO_SOCIAL_BIND = "goto_social_bind";

    /**
     * 编辑资料界面
     */
    public static final String GOTO_EDIT_USER_PROFILE = "goto_edit_user_profile";

    /**
     * 【MOMO】 打开直播间
     */
    public static final String GOTO_LIVE_PROFILE = "goto_live_profile";

    /**
     * Not added by initKnownKeys, so isKnownKey("goto_site_feedlist") returns false.
     */
    public static final String GOTO_SITE_FEEDLIST = "goto_site_feedlist";

    /**
     * 【MOMO】 编辑群资料
     */
    public static final String GOTO_EDIT_GROUP_PROFILE = "goto_edit_group_profile";

    /**
     * 【MOMO】打开筛选条件设置页面
     */
    public static final String GOTO_LIKEMATCH_FILTER = "goto_likematch_filter";

    /**
     * Registered; isKnownKey("goto_feed_fromnearby") returns true.
     */
    public static final String GOTO_FEED_FROMNEARBY = "goto_feed_fromnearby";

    /**
     * Registered; isKnownKey("goto_publish_moment") returns true.
     */
    public static final String GOTO_PUBLISH_MOMENT = "goto_publish_moment";

    /**
     * Not registered: isKnownKey("goto_moment_single") returns false, although its neighbours in
     * this run are registered.
     */
    public static final String GOTO_MOMENT_SINGLE = "goto_moment_single";

    /**
     * Registered, but added early in initKnownKeys, next to the group list key, rather than beside
     * its neighbours here.
     */
    public static final String GOTO_GROUP_SITE_NEARBY = "goto_group_site_nearby";

    /**
     * Registered; isKnownKey("goto_nearby_match_upload_avatar") returns true.
     */
    public static final String GOTO_NEARBY_MATCH_UPLOAD_AVATAR = "goto_nearby_match_upload_avatar";

    /**
     * 填写标签页
     */
    public static final String GOTO_TAG_EDIT_PAGE = "goto_tag_edit_page";

    /**
     * 视频群 允许入群
     */
    public static final String GROUP_JOIN_ACCEPT_VIDEO = "group_join_accept_video";

    /**
     * 视频群 拒绝入群
     */
    public static final String GROUP_JOIN_DENY_VIDEO = "group_join_deny_video";


    /**
     * Registered, as is the search tag key that follows.
     */
    public static final String GOTO_SEARCH_RECENT = "goto_search_recent";

    public static final String GOTO_SEARCH_TAG = "goto_search_tag";

    /**
     * Not added by initKnownKeys, so isKnownKey("goto_smvalidate_success") returns false.
     */
    public static final String GOTO_SMVALIDATE_SUCCESS = "goto_smvalidate_success";

    /**
     * Not added by initKnownKeys, so isKnownKey("goto_circlenotice") returns false.
     */
    public static final String GOTO_CIRCLENOTICE = "goto_circlenotice";

    /**
     * Registered, along with the user momentlist key below.
     */
    public static final String GOTO_FEED_MOMENT_NOTICE_LIST = "goto_feed_moment_notice_list";

    public static final String GOTO_USER_MOMENTLIST = "goto_user_momentlist";

    /**
     * 广告视频详情
     */
    public static final String GOTO_AD_VIDEO_DETAIL = "goto_ad_video_detail";

    /**
     * 全屏广告视频详情
     */
    public static final String GOTO_AD_VIDEO_DETAIL_FULL_SCREEN = "goto_ad_video_detail_full_screen";

    /**
     * Registered; initKnownKeys adds it twice, and the second add leaves the set unchanged.
     * GOTO_USER_FEEDLIST_2 holds the same string.
     */
    public static final String GOTO_USER_FEEDLIST = "goto_user_feedlist";

    /**
     * 【MOMO】 打开视频列表
     */
    public static final String GOTO_MICROVIDEO_LIST = "goto_microvideo_list";

    /**
     * Registered; isKnownKey("goto_friend_notice") returns true.
     */
    public static final String GOTO_FRIEND_NOTICE = "goto_friend_notice";

    /**
     * 【MOMO】互动通知
     */
    public static final String GOTO_INTERACTIVE_NOTICE = "goto_interactive_notice";

    /**
     * 【MOMO】 个人主页视频入口
     */
    public static final String GOTO_PROFILE_MICROVIDEO = "goto_profile_microvideo";

    /**
     * 【MOMO】 附近视频
     */
    public static final String GOTO_NEARBY_MICROVIDEO = "goto_nearby_microvideo";

    /**
     * 附近页弹窗广告
     */
    public static final String GOTO_NEARBY_POPUP_AD = "goto_nearby_popup_ad";

    /**
     * 下载游戏广告
     */
    public static final String GOTO_DOWNLOAD_GAME_AD = "goto_download_game_ad";

    /**
     * Registered, as are the music send and common group creation keys below it.
     */
    public static final String GOTO_GAME_LOBBY = "goto_game_lobby";

    public static final String GOTO_MUSIC_SEND = "goto_music_send";

    public static final String GOTO_CREATE_COMMONGROUP = "goto_create_commongroup";
    /**
     * 群分类列表
     */
    public static final String GOTO_GROUP_CATEGORY_LIST = "goto_group_category_list";
    /**
     * 更多推荐页面
     */
    public static final String GOTO_GROUP_RECOMMEND_MORE = "goto_group_recommend_more";

    /**
     * Registered; isKnownKey("goto_feed_video") returns true.
     */
    public static final String GOTO_FEED_VIDEO = "goto_feed_video";
    /**
     * 【MOMO】 打开视频发布
     */
    public static final String GOTO_PUBLISH_FEEDVIDEO = "goto_publish_feedvideo";

    /**
     * 【MOMO】 打开安全中心
     */
    public static final String GOTO_SAFE_CENTER = "goto_safe_center";

    /**
     * 【MOMO】 打开自动登陆验证界面
     */
    public static final String GOTO_SAFE_AUTO_LOGIN = "goto_safe_auto_login";

    /**
     * 【MOMO】 绑定手机号码
     */
    public static final String GOTO_BIND_PHONE = "goto_bind_phone";


    /**
     * Registered; isKnownKey("goto_register") returns true.
     */
    public static final String GOTO_REGISTER = "goto_register";

    /**
     * 【MOMO】创建讨论组
     */
    public static final String GOTO_CREATE_DISCUSS = "goto_create_discuss";

    /**
     * Registered, as are the four keys after it, up to and including the vip introduce key.
     */
    public static final String GOTO_NEARBY_MATCH_LIST = "goto_nearby_match_list";

    public static final String GOTO_VIP_HIDDEN = "goto_vip_hidden";

    public static final String GOTO_VIP_MSG_MANAGE = "goto_vip_msg_manage";

    public static final String GOTO_ALERT = "goto_alert";

    public static final String GOTO_VIP_INTRODUCE = "goto_vip_introduce";

    /**
     * Not added by initKnownKeys, so isKnownKey("goto_group_enlist") returns false.
     */
    public static final String GOTO_GROUP_ENLIST = "goto_group_enlist";

    /**
     * 表情编辑
     */
    public static final String GOTO_CUSTOM_EMOTION_EDIT = "goto_custom_emotion_edit";

    /**
     * 应用设置页
     */
    public static final String GOTO_APP_SETTING = "goto_app_setting";

    /**
     * 群聊列表搜索栏位
     */
    public static final String GOTO_GROUP_LIST_SEARCH = "goto_group_list_search";

    /**
     * 打开登陆页
     */
    public static final String GOTO_LOGIN = "goto_login";

    /**
     * Not added by initKnownKeys, so isKnownKey("goto_circle_publish") returns false.
     */
    public static final String GOTO_CIRCLE_PUBLISH = "goto_circle_publish";

    /**
     * 打开群成员页面
     */
    public static final String GOTO_GROUP_MEMBERLIST = "goto_group_memberlist";

    /**
     * 群问题设置
     */
    public static final String GOTO_GROUP_QUESTION_SETTING = "goto_group_question_setting";

    /**
     * Not registered; isKnownKey("goto_deeplink") returns false.
     */
    public static final String GOTO_DEEPLINK = "goto_deeplink";

    /**
     * Holds the same string as GOTO_USER_FEEDLIST. It is never added by name, yet
     * isKnownKey(GOTO_USER_FEEDLIST_2) returns true, because the set compares by equals on the
     * value. Both names refer to the same interned literal.
     */
    public static final String GOTO_USER_FEEDLIST_2 = "goto_user_feedlist";

    /**
     * Not registered, unlike the non-plive live dynamic key, so isKnownKey("goto_plive_profile")
     * returns false.
     */
    public static final String GOTO_PLIVE_PROFILE = "goto_plive_profile";

    /**
     * Registered, together with the two wenwen keys that follow.
     */
    public static final String GOTO_WENWEN_INDEX = "goto_wenwen_index";

    public static final String GOTO_WENWEN_PROFILE = "goto_wenwen_profile";

    public static final String GOTO_MY_WENWEN = "goto_my_wenwen";

    /**
     * 骚扰问候设置
     */
    public static final String GOTO_HARASS_GREETING_SETTING = "goto_harass_greeting_setting";
    /**
     * 隐私设置
     */
    public static final String GOTO_PRIVACY_SETTING = "goto_privacy_setting";

    /**
     * The value keeps an uppercase R, and contains is case-sensitive. So
     * isKnownKey("goto_e30_myRoom") is true but isKnownKey("goto_e30_myroom") is false.
     */
    public static final String GOTO_E30_MYROOM = "goto_e30_myRoom";

    /**
     * Not registered; isKnownKey("goto_game") returns false, unlike GOTO_INNER_GAME.
     */
    public static final String GOTO_GAME = "goto_game";

    /**
     * Not added by initKnownKeys, so isKnownKey("goto_game_h5lrs") returns false.
     */
    public static final String GOTO_GAME_H5LRS = "goto_game_h5lrs";

    /**
     * 【MOMO】mini profile
     */
    public static final String GOTO_MINI_PROFILE = "goto_mini_profile";

    /**
     * Registered, as are the party home, city microvideo and join party keys that follow.
     */
    public static final String GOTO_KLIAO_SINGLE_HOME = "goto_kliao_single_home";

    public static final String GOTO_KLIAO_PARTY_HOME = "goto_kliao_party_home";

    public static final String GOTO_CITY_MICROVIDEO = "goto_city_microvideo";

    public static final String GOTO_JOIN_PARTY = "goto_join_party";
    /**
     * 打开聊天礼物托盘
     */
    public static final String GOTO_CHAT_GIFTTRAY = "goto_chat_gifttray";

    /**
     * Has no goto_ prefix but is registered, so isKnownKey("weex") returns true.
     */
    public static final String WEEX = "weex";

    /**
     * Registered, together with the two keys that follow it.
     */
    public static final String GOTO_BURGERKING_PARTY = "goto_burgerking_party";

    public static final String GOTO_HAMBURGER_SHARE = "goto_hamburger_share";

    public static final String GOTO_INVITE_FRIEND = "goto_invite_friend";

    /**
     * 功能设置
     */
    public static final String GOTO_FUNCTION_SETTING = "goto_function_setting";

    /**
     * 进入新付费页面
     */
    public static final String GOTO_NEW_PAY_VIP = "goto_new_pay_vip";

    /**
     * 半屏聊天
     */
    public static final String GOTO_CHAT_HALF_SCREEN = "goto_chat_half_screen";

    /**
     * Registered; every key from here down to GOTO_PROFILE_CHAT_MULTI is also added by
     * initKnownKeys.
     */
    public static final String GOTO_DIGITAL_MONSTER_SCAN = "goto_digital_monster_scan";

    public static final String GOTO_SQUARE_CHAT = "goto_square_chat";

    /**
     * Added twice in initKnownKeys; the repeat is a no-op on the set.
     */
    public static final String GOTO_KLIAO_SQUARE_MY_CENTER = "goto_kliao_square_my_center";

    public static final String GOTO_KLIAO_SQUARE_MY = "goto_kliao_square_my";

    public static final String GOTO_KLIAO_SQUARE_HOME = "goto_kliao_square_home";

    public static final String GOTO_KLIAO_SQUARE_CHAT_LIST = "goto_kliao_square_chat_list";

    public static final String GOTO_KLIAO_SQUARE_INVITE_LIST = "goto_kliao_square_invite_list";

    public static final String GOTO_KLIAO_SQUARE_MY_DETAIL = "goto_kliao_square_my_detail";

    public static final String GOTO_PROFILE_CHAT_MULTI = "goto_profile_chat_multi";

    /**
     * 打开群搜索bar
     */
    public static final String GOTO_GROUP_SEARCH_BAR = "goto_group_search_bar";

    /**
     * 打开添加账号，或手机号码登陆页
     */
    public static final String GOTO_ADD_ACCOUNT_LOGIN = "goto_add_account_login";

    /**
     * 打开多账号管理
     */
    public static final String GOTO_MULTI_ACCOUNT = "goto_multi_account";

    /**
     * None of the live and plive keys from here on is registered except GOTO_LIVE_DYNAMIC, so
     * isKnownKey returns false for them.
     */
    public static final String GOTO_LIVE_INDEX = "goto_live_index";

    /**
     * 直播间
     */
    public static final String GOTO_LIVE_PROFILEV2 = "goto_live_profilev2";
    /**
     * 直播间
     */
    public static final String GOTO_PLIVE_PROFILEV2 = "goto_plive_profilev2";

    /**
     * Not registered; isKnownKey("goto_live_return_index") returns false.
     */
    public static final String GOTO_LIVE_RETURN_INDEX = "goto_live_return_index";
    /**
     * Not registered; isKnownKey("goto_plive_return_index") returns false.
     */
    public static final String GOTO_PLIVE_RETURN_INDEX = "goto_plive_return_index";

    /**
     * Not added by initKnownKeys, so isKnownKey("goto_notice_page") returns false.
     */
    public static final String GOTO_NOTICE_PAGE = "goto_notice_page";

    /**
     * Not added by initKnownKeys, so isKnownKey("goto_item_page") returns false.
     */
    public static final String GOTO_ITEM_PAGE = "goto_item_page";

    /**
     * Not added by initKnownKeys, so isKnownKey("goto_playback_profile") returns false.
     */
    public static final String GOTO_PLAYBACK_PROFILE = "goto_playback_profile";

    /**
     * The only key in this live group that initKnownKeys adds, so isKnownKey("goto_live_dynamic")
     * returns true.
     */
    public static final String GOTO_LIVE_DYNAMIC = "goto_live_dynamic";

    /**
     * Not registered; isKnownKey("goto_plive_fromnearby") returns false.
     */
    public static final String GOTO_PLIVE_FROMNEARBY = "goto_plive_fromnearby";

    /**
     * Not registered; isKnownKey("goto_obslive_fromnearby") returns false.
     */
    public static final String GOTO_OBSLIVE_FROMNEARBY = "goto_obslive_fromnearby";

    /**
     * Not registered; isKnownKey("goto_mylive_profile") returns false.
     */
    public static final String GOTO_MYLIVE_PROFILE = "goto_mylive_profile";

    /**
     * Not registered; isKnownKey("goto_live_room") returns false.
     */
    public static final String GOTO_LIVE_ROOM = "goto_live_room";

    /**
     * 展示连麦面板
     */
    public static final String GOTO_SHOW_START_LINK_PANEL = "goto_show_start_link_panel";

    /**
     * Not registered; isKnownKey("goto_recrodlist") returns false, and it is matched with exactly
     * this spelling.
     */
    public static final String GOTO_RECRODLIST = "goto_recrodlist";

    /**
     * Not registered; isKnownKey("goto_live_network_test") returns false.
     */
    public static final String GOTO_LIVE_NETWORK_TEST = "goto_live_network_test";

    /**
     * Not registered; isKnownKey("goto_live_replay") returns false.
     */
    public static final String GOTO_LIVE_REPLAY = "goto_live_replay";

    /**
     * 更换自己的直播封面
     */
    public static final String GOTO_LIVE_MYCOVER = "goto_live_mycover";


    /**
     * Not registered; isKnownKey("goto_live_profile_back") returns false.
     */
    public static final String GOTO_LIVE_PROFILE_BACK = "goto_live_profile_back";

    /**
     * Not registered; isKnownKey("goto_plive_profile_back") returns false.
     */
    public static final String GOTO_PLIVE_PROFILE_BACK = "goto_plive_profile_back";

    /**
     * A plain HashSet that is written only during class initialization. The JVM completes that
     * once before any static method such as isKnownKey can run, so later reads see every entry.
     */
    private static Set<String> knownKeys = new HashSet<>();
    
    static {
        // Static initializers run in textual order. This block must stay below the knownKeys
        // declaration, or initKnownKeys would add to a null reference and class initialization
        // would fail.
        initKnownKeys();
    }
    
    /**
     * Adds each registered key through its constant, so the set holds exactly the strings listed
     * here. Order is irrelevant, and a repeated add leaves the set unchanged. To register a key,
     * declare it and also add it here.
     */
    private static void initKnownKeys() {
        // The first of the adds. Each one inserts the constant's string value, so two constants
        // with equal values occupy one entry.
        knownKeys.add(GOTO_PROFILE);
        knownKeys.add(GOTO_BUY_MOMO_GOLD);
        knownKeys.add(GOTO_CHAT);
        knownKeys.add(GOTO_GROUP_CHAT);
        knownKeys.add(GOTO_DISCUSS_CHAT);
        knownKeys.add(GOTO_MYEMOTE);
        knownKeys.add(GOTO_VIPCENTER);
        knownKeys.add(GOTO_VIPBUY);
        knownKeys.add(GOTO_GROUPINVITE);
        knownKeys.add(GOTO_VIPURL);
        knownKeys.add(GOTO_TIEBA_TIELIST);
        knownKeys.add(GOTO_TIEBA_TIE);
        knownKeys.add(GOTO_URL);
        knownKeys.add(GOTO_APP);
        // Registers the prefix-less key; a later check that tests the string alone will accept it.
        knownKeys.add(URL);
        knownKeys.add(GOTO_ROAMING);
        knownKeys.add(GOTO_GAMEPROFILE);
        knownKeys.add(GOTO_GAMECENTER);
        knownKeys.add(GOTO_GROUP_SPACE);
        knownKeys.add(GOTO_EMOTE);
        knownKeys.add(GOTO_RELEASEFEED);
        knownKeys.add(GOTO_SETTING);
        knownKeys.add(GOTO_EVENT);
        knownKeys.add(GOTO_GROUP_FEED);
        knownKeys.add(GOTO_FEEDBACK);
        knownKeys.add(GOTO_GAMEFEEDBACK);
        knownKeys.add(GOTO_CHECKMOMOVERSION);
        knownKeys.add(GOTO_RECOMMEND_FRIENDS);
        knownKeys.add(GOTO_GROUPLIST);
        // Added out of declaration order, next to the group list key; position in this method has
        // no effect.
        knownKeys.add(GOTO_GROUP_SITE_NEARBY);
        knownKeys.add(GOTO_TRANSFER_NEWERGROUP);
        knownKeys.add(GOTO_CREATE_GROUP);
        knownKeys.add(GOTO_ADDFRIEND);
        knownKeys.add(GOTO_CONTACTS);
        knownKeys.add(GOTO_EMOTESHOP_CATEGORY);
        knownKeys.add(GOTO_RECRUITGROUPS);
        knownKeys.add(GOTO_GROUP_RECOMMEND);
        knownKeys.add(GOTO_USER_FEED);
        knownKeys.add(GOTO_STORE_PROFILE);
        knownKeys.add(GOTO_STORE_CENTER);
        knownKeys.add(GOTO_STORE_RESULT);
        knownKeys.add(GOTO_GAMEGROUP);
        knownKeys.add(GOTO_COMMON_PART);
        knownKeys.add(GOTO_GROUP_APPLY);
        knownKeys.add(GOTO_VISITORLIST);
        knownKeys.add(GOTO_PROFILE_VISITOR);
        knownKeys.add(GOTO_FEED_VISITOR);
        knownKeys.add(GOTO_FEED_PUBLISH);
        knownKeys.add(GOTO_FEED_PHOTO);
        knownKeys.add(GOTO_COMMONFEED_PROFILE);
        knownKeys.add(GOTO_SET_NOTICERING);
        knownKeys.add(GOTO_SOCIAL_BIND);
        knownKeys.add(GOTO_EDIT_USER_PROFILE);
        knownKeys.add(GOTO_FRIENDFEED);
        knownKeys.add(GOTO_HOMEPAGE);
        knownKeys.add(GOTO_NEARBY);
        knownKeys.add(GOTO_DECORATION_PROFILE);
        knownKeys.add(GOTO_GROUP_NEW_PARTY);
        knownKeys.add(GOTO_PUBLISH_GROUPFEED);
        knownKeys.add(GOTO_EDIT_INDUSTRY);
        knownKeys.add(GOTO_EDIT_HOMETOWN);
        knownKeys.add(GOTO_EDIT_WORKPLACE);
        knownKeys.add(GOTO_EDIT_LIVING);
        knownKeys.add(GOTO_EDIT_SCHOOL);
        knownKeys.add(GOTO_FLY);
        knownKeys.add(GOTO_SET_CHATBACKGROUND);
        knownKeys.add(GOTO_EMOTESHOP);
        knownKeys.add(GOTO_GROUP_PROFILE);
        knownKeys.add(GOTO_SVIPBUY);
        knownKeys.add(GOTO_HELP);
        knownKeys.add(GOTO_MYFRIENDS);
        knownKeys.add(GOTO_MYGROUPS);
        knownKeys.add(GOTO_STEALTHMODE);
        knownKeys.add(GOTO_FUNCTION_NOTIFYSETTING);
        knownKeys.add(GOTO_APP_DIRECTDOWNLOAD);
        knownKeys.add(GOTO_SPECIAL_USER_LISTS);
        knownKeys.add(GOTO_VIP_AUTO_RENEW);
        knownKeys.add(GOTO_MUSIC_SEND);
        knownKeys.add(GOTO_CREATE_COMMONGROUP);
        knownKeys.add(GOTO_GROUP_CATEGORY_LIST);
        knownKeys.add(GOTO_GROUP_RECOMMEND_MORE);
        knownKeys.add(GOTO_FEED_VIDEO);
        knownKeys.add(GOTO_PUBLISH_FEEDVIDEO);
        knownKeys.add(GOTO_SAFE_CENTER);
        knownKeys.add(GOTO_SAFE_AUTO_LOGIN);
        knownKeys.add(GOTO_BIND_PHONE);
        knownKeys.add(GOTO_REGISTER);
        knownKeys.add(GOTO_CREATE_DISCUSS);
        knownKeys.add(GOTO_NEARBY_MATCH_LIST);
        knownKeys.add(GOTO_VIP_HIDDEN);
        knownKeys.add(GOTO_VIP_MSG_MANAGE);
        knownKeys.add(GOTO_ALERT);
        knownKeys.add(GOTO_VIP_INTRODUCE);
        knownKeys.add(GOTO_APP_SETTING);
        knownKeys.add(GOTO_CUSTOM_EMOTION_EDIT);
        knownKeys.add(GOTO_LOGIN);
        knownKeys.add(GOTO_GROUP_MEMBERLIST);
        // First add of this value; the second add further down changes nothing.
        knownKeys.add(GOTO_USER_FEEDLIST);
        knownKeys.add(GOTO_GROUP_QUESTION_SETTING);
        knownKeys.add(GOTO_LIKEMATCH_FILTER);
        knownKeys.add(GOTO_FEED_FROMNEARBY);
        knownKeys.add(GOTO_LIVE_DYNAMIC);
        knownKeys.add(GOTO_PUBLISH_MOMENT);
        knownKeys.add(GOTO_NEARBY_MATCH_UPLOAD_AVATAR);
        knownKeys.add(GOTO_TAG_EDIT_PAGE);
        knownKeys.add(GROUP_JOIN_ACCEPT_VIDEO);
        knownKeys.add(GROUP_JOIN_DENY_VIDEO);
        knownKeys.add(GOTO_SEARCH_RECENT);
        knownKeys.add(GOTO_SEARCH_TAG);
        knownKeys.add(GOTO_USER_MOMENTLIST);
        knownKeys.add(GOTO_AD_VIDEO_DETAIL);
        knownKeys.add(GOTO_FEED_MOMENT_NOTICE_LIST);
        knownKeys.add(GOTO_AD_VIDEO_DETAIL_FULL_SCREEN);
        // Repeats an earlier add; HashSet.add returns false here and the set stays the same.
        knownKeys.add(GOTO_USER_FEEDLIST);
        knownKeys.add(GOTO_MICROVIDEO_LIST);
        knownKeys.add(GOTO_FRIEND_NOTICE);
        knownKeys.add(GOTO_INTERACTIVE_NOTICE);
        knownKeys.add(GOTO_PROFILE_MICROVIDEO);
        knownKeys.add(GOTO_NEARBY_MICROVIDEO);
        knownKeys.add(GOTO_NEARBY_POPUP_AD);
        knownKeys.add(GOTO_DOWNLOAD_GAME_AD);
        knownKeys.add(GOTO_GAME_LOBBY);
        knownKeys.add(GOTO_MINI_PROFILE);
        knownKeys.add(GOTO_KLIAO_PARTY_HOME);
        knownKeys.add(GOTO_KLIAO_SINGLE_HOME);
        knownKeys.add(GOTO_JOIN_PARTY);
        knownKeys.add(GOTO_CITY_MICROVIDEO);
        knownKeys.add(GOTO_CHAT_GIFTTRAY);
        // Another prefix-less key; after this add, isKnownKey("weex") is true.
        knownKeys.add(WEEX);
        knownKeys.add(GOTO_BURGERKING_PARTY);
        knownKeys.add(GOTO_HAMBURGER_SHARE);
        knownKeys.add(GOTO_INVITE_FRIEND);
        knownKeys.add(GOTO_DIGITAL_MONSTER_SCAN);
        knownKeys.add(GOTO_CHAT_HALF_SCREEN);
        knownKeys.add(GOTO_SQUARE_CHAT);
        knownKeys.add(GOTO_KLIAO_SQUARE_CHAT_LIST);
        knownKeys.add(GOTO_KLIAO_SQUARE_INVITE_LIST);
        knownKeys.add(GOTO_KLIAO_SQUARE_MY_DETAIL);
        knownKeys.add(GOTO_KLIAO_SQUARE_HOME);
        knownKeys.add(GOTO_KLIAO_SQUARE_MY);
        knownKeys.add(GOTO_PROFILE_CHAT_MULTI);
        knownKeys.add(GOTO_KLIAO_SQUARE_MY_CENTER);
        knownKeys.add(GOTO_ADD_ACCOUNT_LOGIN);
        knownKeys.add(GOTO_MULTI_ACCOUNT);
        // Repeats the add made three lines up, so the set size does not grow.
        knownKeys.add(GOTO_KLIAO_SQUARE_MY_CENTER);
        knownKeys.add(GOTO_WENWEN_INDEX);
        knownKeys.add(GOTO_MY_WENWEN);
        knownKeys.add(GOTO_WENWEN_PROFILE);
        knownKeys.add(GOTO_HARASS_GREETING_SETTING);
        knownKeys.add(GOTO_E30_MYROOM);
        knownKeys.add(GOTO_PRIVACY_SETTING);
        // GOTO_INNER_GAME is declared further down but is a compile-time constant. Its literal is
        // inlined here, and because this use sits inside a method rather than in an initializer,
        // the forward reference compiles.
        knownKeys.add(GOTO_INNER_GAME);
    }
    
    /**
     * 是否为已登记的goto协议
     */
    public static boolean isKnownKey(String key) {
        // HashSet lookup by hashCode and equals, so matching is exact. isKnownKey("goto_profile")
        // is true, while "GOTO_PROFILE" or " goto_profile" is false. A null key returns false
        // because null is never added.
        return knownKeys.contains(key);
    }

    /**
     * Being a static final String initialized by a literal, it is a constant variable. Its value
     * is fixed before the static block runs, so initKnownKeys adds "goto_inner_game" and not null.
     */
    public static final String GOTO_INNER_GAME = "goto_inner_game";
}
