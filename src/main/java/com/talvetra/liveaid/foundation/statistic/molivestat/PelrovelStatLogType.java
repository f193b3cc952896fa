/*
 * Event-key constants passed as logType to statEvent, which writes them under FIELD_KEY in each
 * buffered event. They fall into two groups, marked by the honey_3_0 and honey_2_12 prefixes.
 * PelrovelStatHelper implements this interface, so subclasses use the names unqualified.
 */
package com.talvetra.liveaid.foundation.statistic.molivestat;

/**
 * @ClassName: PelrovelStatLogType
 * @Description: 说明
 */

public interface PelrovelStatLogType {

    /**
     * 美飞综艺Start
     */

    public static final String TYPE_HONEY_3_0_CLICK_COMMUNITY = "honey_3_0_la_click_community";//点击网友可见
    public static final String TYPE_HONEY_3_0_CLICK_COMMUNITY_CAST = "honey_3_0_la_click_community_cast";//点击接收网友投屏
    public static final String TYPE_HONEY_3_0_CLICK_LOCAL_IMAGE = "honey_3_0_la_click_local_image";//点击本地图像
    public static final String TYPE_HONEY_3_0_CLICK_LOCAL_IMAGE_CAST = "honey_3_0_la_click_local_image_cast";//点击本地图像投屏
    /**
     * The string values are what is stored and sent, so changing a value changes the key in every
     * later event.
     */
    public static final String TYPE_HONEY_3_0_LA_PUBLISH_TYPE = "honey_3_0_la_publish_type";//直播类型
    public static final String TYPE_HONEY_3_0_LA_PUBLISH_DURATION = "honey_3_0_la_publish_duration";//直播时长

    /**
     * 美飞综艺new Start
     */

    public static final String TYPE_HONEY_2_12_CAMERA_EXT_LA_SETUP = "honey_2_12_camera_ext_la_setup";//设置请求成功
    public static final String TYPE_HONEY_2_12_CAMERA_EXT_LA_REQUIRE_CONNECT = "honey_2_12_camera_ext_la_require_connect";//申请连线
    public static final String TYPE_HONEY_2_12_CAMERA_EXT_LA_HELP_CLICK = "honey_2_12_camera_ext_la_help_click";//点击帮助
    public static final String TYPE_HONEY_2_12_CAMERA_EXT_LA_FILTER_NAME = "honey_2_12_camera_ext_la_filter_name";//选择滤镜
    public static final String TYPE_HONEY_2_12_CAMERA_EXT_LA_DISCONNECT = "honey_2_12_camera_ext_la_disconnect";//取消连线
    public static final String TYPE_HONEY_2_12_CAMERA_EXT_LA_DECORATION_CLICK = "honey_2_12_camera_ext_la_decoration_click";//点击装饰物
    public static final String TYPE_HONEY_2_12_CAMERA_EXT_LA_CONNECT_SUCCESS = "honey_2_12_camera_ext_la_connect_success";//连线成功
    public static final String TYPE_HONEY_2_12_CAMERA_EXT_LA_BEAUTY_SETTING = "honey_2_12_camera_ext_la_beauty_setting";//美颜设置

}
