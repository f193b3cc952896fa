/*
 * String event names for statistics. LiveAidRoute passes them as logType in @AidStatistic, and the
 * "p:" lines name keys that the matching LiveAidRoute method puts in its map.
 */
package com.talvetra.liveaid.foundation.statistic.liveaidstat;

/**
 * Fields in an interface are implicitly public static final, so any implementer, such as
 * LiveAidStatHelper, can use them unqualified.
 */
public interface LiveAidStatLogType {
    /**
     * APP启动
     */
    public static final String TYPE_APP_ACT_LAUNCHED = "app_act_launched";
    /**
     * The active and inactive events list no parameters here.
     */
    public static final String TYPE_APP_ACT_ACTIVE = "app_act_active";
    public static final String TYPE_APP_ACT_INACTIVE = "app_act_inactive";

    /**
     * 推流失败
     * p: error
     */
    public static final String TYPE_APP_ACT_CONNECT_FAILED = "app_act_connect_failed";
    /**
     * socket重连
     * p: error
     */
    public static final String TYPE_APP_ACT_SOCKET_RECONNECT = "app_act_socket_reconnect";

    /**
     * 推流错误
     * p：error
     */
    public static final String TYPE_APP_ACT_PUSH_STREAM_ERROR = "app_act_push_stream_error";

    /**
     * 推流重试失败
     * p ：error
     * p ：retryTimes
     */
    public static final String TYPE_APP_ACT_RECONNECT_STREAM_FAILED = "app_act_reconnect_stream_failed";

    /**
     * 推流重试成功
     * p： error
     */
    public static final String TYPE_APP_ACT_STREAM_RECONNECTION_SUCCESS = "app_act_stream_reconnection_success";

    /**
     * 录屏画面方向
     * p：landscape
     */
    public static final String TYPE_APP_ACT_RECORD_LANDSCAPE_1_4 = "app_act_record_landscape_1_4";


    /**
     *录屏码率
     */
    public static final String TYPE_APP_ACT_RECORD_SCREEN_BITRATE = "app_act_record_screen_bitrate";


    /**
     * 录屏切换点击
     */
    public static final String TYPE_APP_ACT_RECORD_SCREEN_SWITCH_CLICK = "app_act_record_screen_switch_click";


    /**
     * 录屏画质参数
     * p: id
     */
    public static final String TYPE_APP_ACT_RECORD_VIDEO_QUALITY_1_4 = "app_act_record_video_quality_1_4";

    /**
     * 录屏游戏选择
     * p：id
     * p：name
     */
    public static final String TYPE_APP_ACT_RECORD_GAME_SELECT_1_4 = "app_act_record_game_select_1_4";
    
}
