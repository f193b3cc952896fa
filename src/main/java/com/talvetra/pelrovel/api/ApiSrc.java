/*
 * Holds only public static final string values, with no methods or state, as a shared table of
 * source tags (the comments tie them to follow prompts, share reports and page entries). Most
 * values are used as they are. FOLLOW_RANK_FORMAT and ML_LIVE_ITEM_FORMAT each contain a single %s
 * to fill, so String.format(FOLLOW_RANK_FORMAT, "hour") gives src_follow_rank_hour.
 */
package com.talvetra.pelrovel.api;

public class ApiSrc {

    /**
     * Each value here is a compile-time constant, so callers receive it inlined and must be
     * recompiled if it changes.
     */
    public static final String LIVE_ROOM_BG2 = "live_room_bg2";

    public static final String M40006 = "m40006";

    public static final String LITTLE_VIDEO = "littleVideo";

    public static final String LRS_GAME = "lrs_game";

    public static final String EMPTY = "";

    public static final String EMPTY_2 = "";

    /**
     * Only some values carry the src_ prefix: this one and the FOLLOW_* values below do, while
     * LIVE_ROOM_BG2 and LRS_GAME do not.
     */
    public static final String END_LIVE_FOLLOW_STAR = "src_end_live_follow_star";

    /**
     * The three user_refuse_link_ values share that prefix and differ only in their last word.
     */
    public static final String USER_REFUSE_LINK_INVITATION = "user_refuse_link_invitation";//用户拒绝邀请

    public static final String USER_REFUSE_LINK_PROTOCOL = "user_refuse_link_protocol";//用户拒绝连麦

    public static final String USER_REFUSE_LINK_PREVIEW = "user_refuse_link_preview";//连麦预览

    public static final String PK_WINDOW = "pkwindow";

    public static final String M40013 = "m40013";

    /**
     * A plain string with no placeholder, unlike the two %s patterns further down, which need
     * String.format before use.
     */
    public static final String LIVE_INDEX = "live_index";


    /* 直播间引导用户关注主播 */
    public static final String FOLLOW_STAR = "src_follow_star";


    /**
     * 直播结束，头像点击关注
     */
    public static final String REPLAY_FOLLOW_STAR = "src_replay_follow_star";


    /* 直播间引导用户关注主播 排行榜 */
    public static final String FOLLOW_TOP_RANK = "src_follow_top_rank";


    /* 直播间引导用户关注主播 直播间聊天 */
    public static final String FOLLOW_CHAT = "src_follow_chat";


    /* 直播间引导用户关注主播 用户回放点击关注主播时打点 */
    public static final String PLAY_BACK = "src_play_back";


    /* 直播间引导用户关注主播 排行榜 （巨星榜、贡献榜、小时榜）*/
    public static final String FOLLOW_RANK_FORMAT = "src_follow_rank_%s";


    /* 直播间引导用户关注主播 在线列表 */
    public static final String FOLLOW_ONLINE = "src_follow_online";


    /* 直播间引导用户关注主播 主播资料卡 */
    public static final String FOLLOW_USER_PROFILE = "src_follow_user_profile";


    /* 赠送礼物 */
    public static final String FOLLOW_GIFT_MENU = "src_follow_gift_menu";


    /* 用户个人粉丝列表 */
    public static final String FOLLOW_FAN_LIST = "src_follow_fan_list";


    /* 用户个人关注列表 */
    public static final String FOLLOW_USER_FOLLOW_LIST = "src_follow_userfollow_list";


    /* 用户搜索列表 */
    public static final String FOLLOW_SEARCH_LIST = "src_follow_search_list";


    /* 投稿 预览页面中 引导关注主播 */
    public static final String TOUGAO_FOLLOW_STAR = "src_tougao_follow_star";


    /* 蜜聊用户搜索列表 */
    public static final String HONEY_SEARCH_LIST = "honey_search_list";


    /* 蜜聊关注列表 */
    public static final String HONEY_FOLLOW_LIST = "honey_follow_list";


    /* 蜜聊粉丝列表 */
    public static final String HONEY_FANS_LIST = "honey_fans_list";


    /* 蜜聊个人资料页-> 我的*/
    public static final String HONEY_MINE = "honey_mine";

    /* 蜜聊热门连载作者名片入口 */
    public static final String HONEY_CARD = "honey_card";


    /* ML 直播间分享上报（直播过程中不是横屏）*/
    public static final String ML_LIVE_FANTASTIC = "ml_live_fantastic";

    /* ML 直播间分享上报 （直播过程中不是横屏）*/
    public static final String ML_LIVE_ITEM_FORMAT = "ml_live_item_%s";

    /* ML 直播间分享上报（主播开播）*/
    public static final String ML_LIVE_START_PUBLISH = "ml_live_start_publish";

    /**
     * 普通直播间
     */
    public static final String LIVE_NORMAL_SCREEN = "live_normal_screen";

    /**
     * 蜜聊分享
     */
    public static final String HONEY11 = "honey11";


    /* 蜜聊直播间左滑福袋页 */
    public static final String HONEY_PHONE_LIVE_LEFT_ITEM = "honey_phone_live_left_item";


    /**
     * 发现页：分享内容到朋友圈
     * */
    public static final String HONEY_PHONE_LIVE_INDEX_AUTO = "honey_phone_live_index_auto";

}
