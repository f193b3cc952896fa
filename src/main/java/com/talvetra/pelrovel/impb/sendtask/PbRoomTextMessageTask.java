/*
 * Room text message task that runs in the Succession task type and needs no extra work on the ack
 * packet before sending.
 */
package com.talvetra.pelrovel.impb.sendtask;

import com.talvetra.im.client.packet.AckPacket;
import com.talvetra.pelrovel.im.packethandler.cmsg.IMRoomMessage;
import com.talvetra.pelrovel.impb.packet.TaskType;

public class PbRoomTextMessageTask extends PbRoomMessageTask {

    public PbRoomTextMessageTask(IMRoomMessage m) {
        super(TaskType.Succession, m);
    }

    /**
     * Intentionally empty: text messages need nothing added to the packet.
     */
    @Override
    protected void processAck(IMRoomMessage message, AckPacket packet) throws Exception {

    }
}
