/*
 * Packet type codes 1 to 9 read from each SoPiplePkg header; 5 and 6 are the ping and pong that
 * the keep-alive factory builds and recognises.
 */
package com.talvetra.pelrovel.aidsopiple.constant;

/**
 * 常量
 */

public class Constant {
    public static final int TYPE_CONN = 1;//请求连接
    public static final int TYPE_CONN_RESULT = 2;//连接结果
    public static final int TYPE_SERVER_DISCONN = 3;//服务器主动断开连接
    public static final int TYPE_CLIENT_DISCONN = 4;//客户端主动断开连接
    public static final int TYPE_PING = 5;
    public static final int TYPE_PONG = 6;
    public static final int TYPE_REQ = 7;
    public static final int TYPE_RESULT = 8;
    public static final int TYPE_HELP_STAT = 9;

}
