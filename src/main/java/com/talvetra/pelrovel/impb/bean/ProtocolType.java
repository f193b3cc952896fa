package com.talvetra.pelrovel.impb.bean;

/**
 * Type byte of a PB packet and the name that response handlers are registered under.
 */
public class ProtocolType {

    public static final char SAUTH = '\u0001';
    public static final char SAUTH_RET = '\u0002';
    public static final char MSG = '\u0003';
    public static final char RET_MSG = '\u0004';
    public static final char GROUPS = '\u0005';
    public static final char PING = '\u0006';
    public static final char RECONN = '\u0007';
    public static final char KICK = '\b';
    public static final char SYNC = '\t';
    public static final char ANSWER = '\n';
    public static final char PONG = '\u000b';

    /**
     * The pong is named "PONG", the name the keepalive task listens under; other types are named
     * by their number.
     */
    public static String getProtocolType(char type) {
        if (type == PONG) {
            return "PONG";
        }
        return "PB_" + (int) type;
    }
}
