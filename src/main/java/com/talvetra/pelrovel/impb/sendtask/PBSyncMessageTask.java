/*
 * Sends a trivia sync event, relying on PbSendTask for sending, retries and result handling; it
 * only supplies the packet, built by MsgToPbUtils.buildSyncPacket from the stored message.
 */
package com.talvetra.pelrovel.impb.sendtask;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbQASyncMessage;
import com.talvetra.pelrovel.impb.packet.PbPacket;
import com.talvetra.pelrovel.impb.packet.TaskType;
import com.talvetra.pelrovel.impb.util.MsgToPbUtils;

public class PBSyncMessageTask extends PbSendTask{

    PbQASyncMessage syncMessage;
    public PBSyncMessageTask(TaskType taskType, PbQASyncMessage pbQASyncMessage) {
        super(taskType);
        syncMessage = pbQASyncMessage;
    }

    @Override
    public PbPacket buildPacket(AbsConnection absConnection) {
        // Built again on every send or resend from the same stored message.
        return MsgToPbUtils.buildSyncPacket(absConnection,syncMessage);
    }
}
