/*
 * Shared key names for the uploaded liveaid statistic JSON: four top-level request fields, plus
 * the keys for the ext object that LiveStatManagerImpl.parseStat fills from event parameters and
 * socket configuration.
 */
package com.talvetra.liveaid.foundation.statistic.liveaidstat;

public interface LiveAidStatParam {
    String FIELD_VERSION = "version";
    String FIELD_CLIENT_TYPE = "client_type";
    String FIELD_EVENT = "event";
    String FIELD_EXTENSION = "ext";

    String FIELD_EXT_MOMO_ID = "momoId";//momoid
    String FIELD_EXT_ROOM_ID = "roomId";//房间号
    String FIELD_EXT_LOCAL_IP = "localIp";//本地ip
    String FIELD_EXT_REMOTE_IP = "remoteIp";//服务器ip
    String FIELD_EXT_REMOTE_PORT = "remotePort";//服务器端口
    String FIELD_EXT_STREAM_PORT = "streamPort";//推流端口
    String FIELD_EXT_IP_MASK = "ipMask";//子网掩码
    String FIELD_EXT_UUID = "uuid";
    String FIELD_EXT_ANCHOR_DEVICE = "anchorDevice";
    String FIELD_EXT_DEVICE_MODEL = "deviceModel";
    String FIELD_EXT_RETRY_TIMES = "retryTimes";//retryTimes
    String FIELD_EXT_RECORD_SCREEN_BITRATE = "bitrate";//当前录屏码率
    String FIELD_EXT_ERROR = "error";//error
    String FIELD_EXT_TYPE = "type";//type

    /**
     * Keys for launch and per-item data; of these, parseStat only writes first_launch.
     */
    String FIELD_EXT_FIRST_LAUNCH = "first_launch";
    String FIELD_EXT_ID = "id";
    String FIELD_EXT_NAME = "name";
    String FIELD_EXT_LANDSCAPE = "landscape";
}
