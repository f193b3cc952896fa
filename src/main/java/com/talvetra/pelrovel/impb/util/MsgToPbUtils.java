/*
 * Turns app-level messages into outgoing protobuf packets: a room chat message becomes a Message
 * under the MSG protocol type, and a trivia sync event becomes a ClientSyncEvent under the SYNC
 * type. Both return a PbMessagePacket bound to the given connection.
 */
package com.talvetra.pelrovel.impb.util;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbQASyncMessage;
import com.talvetra.pelrovel.im.packethandler.cmsg.IMRoomMessage;
import com.talvetra.pelrovel.impb.bean.ProtocolType;
import com.talvetra.pelrovel.impb.bean.UpProtos;
import com.talvetra.pelrovel.impb.packet.PbMessagePacket;

public class MsgToPbUtils
{
    public static PbMessagePacket buildMessagePacket(AbsConnection absConnection, IMRoomMessage m) {
        // Maps the message fields to proto fields one to one, except that the message level goes
        // into pushModel.
        UpProtos.Message protoMessage = UpProtos.Message.newBuilder()
                .setType(m.getMsgType())
                .setText(m.getTextContent())
                .setNick(m.getNick())
                .setMsgid(m.getMsgId())
                .setPushModel(m.getLevel())
                .build();
        return new PbMessagePacket(absConnection, (byte) ProtocolType.MSG, protoMessage);
    }

    public static PbMessagePacket buildSyncPacket(AbsConnection absConnection, PbQASyncMessage pbQAImpbMessage) {

        UpProtos.ClientSyncEvent.Builder builder = UpProtos.ClientSyncEvent.newBuilder();
        builder.setSyncEventId(pbQAImpbMessage.getSyncEvent().getSyncEventId());
        // Only three steps are mapped to the client enum; for any other step the builder's step is
        // left unset, so the proto default is sent.
        switch (pbQAImpbMessage.getSyncEvent().getSyncEventStep())
        {
            case Trivia_EndAnswer :
                builder.setSyncEventStep(UpProtos.ClientSyncEventStep.Trivia_EndAnswer);
                break;
            case Trivia_RequestQuestion :
                builder.setSyncEventStep(UpProtos.ClientSyncEventStep.Trivia_RequestQuestion);
                break;
            case Trivia_RequestQuestionResult :
                builder.setSyncEventStep(UpProtos.ClientSyncEventStep.Trivia_RequestQuestionResult);
                break;
        }
        return new PbMessagePacket(absConnection, (byte) ProtocolType.SYNC, builder.build());

    }
}
