/*
 * Lists twelve packet kinds as enum constants with no fields or methods.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.util;

public enum IMJPacketType {
    Conn,
    Auth,
    Disconn,
    Get,
    Set,
    Ping,
    Pong,
    Ret,
    Presence,
    Msg,
    MsgSt,
    Gmsg
}
