/*
 * String keys that name each request command, which handler classes import statically and return
 * from getCommand so a request can be matched to the handler answering it.
 */
package com.talvetra.pelrovel.sopiple.business.constant;

/**
 * Holds only compile-time String constants, so their values are inlined into every class that uses
 * them and those classes must be recompiled when a value changes.
 */
public class ReqConstant {

    /**
     * @see com.talvetra.pelrovel.sopiple.business.handler.ConnReqHandler
     */
    public static final String CONN = "conn";

    /**
     * @see com.talvetra.pelrovel.sopiple.business.handler.ServerDisconnReqHandler
     */
    public static final String SERVER_DISCONN = "server_disconn";

    /**
     * @see com.talvetra.pelrovel.sopiple.business.handler.ClientDisconnReqHandler
     */
    public static final String CLIENT_DISCONN = "client_disconn";

    /**
     * @see com.talvetra.pelrovel.sopiple.business.handler.HelperStatReqHandler
     */
    public static final String HELPER_STAT = "helper_stat";

    public static final String STREAM_STAT = "stream_stat";

    public static final String CHANGE_BITRATE = "change_bitrate";

    public static final String CHANGE_RECORD = "change_record";

    public static final String RECONNECT_SOCKET = "reconnect_socket";

    /**
     * @see com.talvetra.pelrovel.sopiple.business.handler.HelperStartPushReqHandler
     */
    public static final String HELPER_START_PUSH = "helper_start_push";

    public static final String HELPER_STOP_PUSH = "helper_stop_push";

    public static final String CHOOSE_LIVE_TYPE = "choose_live_type";

    public static final String CHANGE_STREAM_PARAM = "change_stream_param";

    public static final String HELPER_RECORD_CONFIG = "helper_record_config";

    public static final String CHANGE_HOLDING_WAY = "change_holding_way";

    /**
     * @see com.talvetra.pelrovel.sopiple.business.handler.TestReqHandler
     */
    public static final String TEST = "test";
}
