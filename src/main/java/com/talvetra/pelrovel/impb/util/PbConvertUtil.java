/*
 * Decodes a received packet's bytes into a typed downstream protobuf message, chosen by the
 * packet's type byte. An extension registry is created on first use and holds all DownProtos
 * extensions, and every parse uses it. Unknown types and bytes that fail to parse both give null,
 * which the send tasks treat as no reply.
 */
package com.talvetra.pelrovel.impb.util;

import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.impb.bean.ProtocolType;
import com.talvetra.pelrovel.impb.packet.PbPacket;

public class PbConvertUtil
{
    /**
     * Created lazily on the first parse and reused afterwards.
     */
    private static ExtensionRegistry registry;

    public static GeneratedMessageV3 toProto(PbPacket pbPacket)
    {
        // The packet's header bytes are passed as the body to parse.
        return parse(pbPacket.getType(), pbPacket.getHeader());
    }

    public static GeneratedMessageV3 parse(byte type, byte[] body)
    {
       if (registry == null) {
            registry = ExtensionRegistry.newInstance();
           DownProtos.registerAllExtensions(registry);
       }
        GeneratedMessageV3 msg = null ;

        // Five type bytes are handled: SAUTH_RET, RET_MSG, GROUPS, RECONN and KICK. Any other type
        // returns null.
        switch (type)
        {
            case ProtocolType.SAUTH_RET:
                try {
                    // A parse error is only printed, so msg stays null and null is returned.
                    msg = DownProtos.Sauth.parseFrom(body, registry);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;
            case ProtocolType.RET_MSG:
                try {
                    msg = DownProtos.RetMsg.parseFrom(body, registry);
                }
                catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;
            case ProtocolType.GROUPS:
                try {
                    msg = DownProtos.Groups.parseFrom(body, registry);
                }
                catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;
            case ProtocolType.RECONN:
                try {
                    msg = DownProtos.ReConn.parseFrom(body, registry);
                }
                catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;
            case ProtocolType.KICK:
                try {
                    msg = DownProtos.Kick.parseFrom(body, registry);
                }
                catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return msg;

    }




}
