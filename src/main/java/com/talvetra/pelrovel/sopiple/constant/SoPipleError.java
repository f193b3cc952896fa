package com.talvetra.pelrovel.sopiple.constant;

/**
 * 错误码
 */

public enum SoPipleError {
    /**
     * ERROR_NONE is not the first constant, so ordinal 0 means connection failure.
     */
    ERROR_CONNECTION_FAILED,//连接失败
    ERROR_NONE,
    ERROR_DISCONNECT,
    ERROR_CREATE_SERVER_FAILED,//数据通道创建失败
    ERROR_MOMO,//momo错误
    ERROR_LIVEAID,//liveaid内部错误
}
