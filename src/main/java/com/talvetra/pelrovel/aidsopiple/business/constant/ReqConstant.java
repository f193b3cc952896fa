/*
 * String keys that name each request type. Every handler returns one of them from getReqType, so
 * editing a value changes which requests that handler is matched to.
 */
package com.talvetra.pelrovel.aidsopiple.business.constant;

/**
 * Holds only static constants. Renaming a field is harmless, but changing a string alters the key
 * that is sent or compared.
 */
public class ReqConstant {
    //握手请求
    public static final String REQ_CONN = "conn";
    //通知辅播挂断连接
    public static final String REQ_SERVER_DISCONN = "server_disconn";
    //主播断开连接
    public static final String REQ_CLIENT_DISCONN = "client_disconn";
    //辅播上报本地状态
    public static final String REQ_HELP_STAT = "helper_stat";
    //辅播通知方法开始推流
    public static final String REQ_HELPER_START_PUSH = "helper_start_push";
    //辅播通知方法停止推流
    public static final String REQ_HELPER_STOP_PUSH = "helper_stop_push";
    //辅播通知方随着主播直播过程中参数变化而改变（增加）
    public static final String REQ_CHANGE_RECORD = "change_record";
    //修改手持模式
    public static final String REQ_CHANGE_HOLDING_WAY = "change_holding_way";
    //通知辅播重新绑定推流socket
    public static final String REQ_RECONNECT_SOCKET = "reconnect_socket";
    //选择直播类型
    public static final String REQ_CHOOSE_LIVE_TYPE = "choose_live_type";
    //获取流状态
    public static final String REQ_STREAM_STAT = "stream_stat";
    //修改码率
    public static final String REQ_CHANGE_BITRATE = "change_bitrate";
    //修改推流参数
    public static final String REQ_CHANGE_STREAM_PARAM = "change_stream_param";
    //调试用
    public static final String REQ_TEST = "test";

}
