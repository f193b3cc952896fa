/*
 * Sends a chat room message as a protobuf packet and waits for a RetMsg reply, retrying through
 * PbSendTaskDispatcher. It repeats PbSendTask's send and retry logic, but with a fixed limit of 20
 * resends and no timeout setting. Subclasses supply processAck, which runs on the AckPacket before
 * it is sent. The message status becomes 2 on success and 1 in notifySending.
 */
package com.talvetra.pelrovel.impb.sendtask;

import android.os.Bundle;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.packet.AckPacket;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.im.packethandler.cmsg.IMRoomMessage;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.impb.packet.PbPacket;
import com.talvetra.pelrovel.impb.packet.PbSendTaskDispatcher;
import com.talvetra.pelrovel.impb.packet.SendTask;
import com.talvetra.pelrovel.impb.packet.TaskType;
import com.talvetra.pelrovel.impb.util.MsgToPbUtils;
import com.talvetra.pelrovel.impb.util.PbConvertUtil;

import de.greenrobot.event.EventBus;

public abstract class PbRoomMessageTask extends SendTask {
    protected IMRoomMessage message = null;
    protected int retryCount;
    DownProtos.RetMsg result;
    protected Log4Android log = new Log4Android(this);
    private long startTime = 0;

    public PbRoomMessageTask(TaskType taskType, IMRoomMessage message) {
        super(taskType);
        this.message = message;
    }

    boolean failed = false;

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public int getRetryCount() {
        return retryCount;
    }


    /**
     * Returns true only when a reply arrives with error code 0. A nonzero code calls fail(), so no
     * retry follows. A null reply or any exception, including one from processAck, just returns
     * false.
     */
    @Override
    public boolean send(AbsConnection absConnection) {
            try
            {
                AckPacket packet = new AckPacket<PbPacket>(absConnection,buildPacket(absConnection));
                processAck(this.message, packet);
                if (!packet.hasData())
                    log.warn("packet not found 'body' field. --> " + packet.toString());
                // Only the first send records the time, so resends keep the original start.
                if (this.startTime == 0L) {
                    this.startTime = System.currentTimeMillis();
                }
                result = (DownProtos.RetMsg) PbConvertUtil.toProto((PbPacket) packet.sendAndWait());
                if(result != null) {
                    int ec = result.getEc();
                    if (ec != 0) {
                        fail();
                        return false;
                    }
                }
                else
                {
                    return false;
                }
                return true;
            } catch (Exception e)
            {
                log.error(e);
            }
        return false;
    }

    private PbPacket buildPacket(AbsConnection absConnection) {

        return MsgToPbUtils.buildMessagePacket(absConnection, this.message);
    }

    @Override
    public void onSuccess() {
        // Marks the message as delivered (status 2) once the task succeeds.
        message.setStatus(2);
    }


    protected abstract void processAck(IMRoomMessage message, AckPacket packet) throws Exception;


    public void fail() {
        failed = true;
        onFailure();
    }

    @Override
    public void onFailure() {
        // failed is never reset, so after a nonzero error code no resend happens. retryCount++ <
        // 20 allows resends while the count is 0 to 19, which makes 20 resends at most.
        if ((!failed) && (PbSendTaskDispatcher.getInstance().isStarted()))
        {
            if (retryCount++ < 20) {
                PbSendTaskDispatcher.getInstance().send(this);
                return;
            }
        }

        // Only a parsed reply is posted; after a null or failed parse nothing is posted.
        if(result != null)EventBus.getDefault().post(result);
    }

    protected void notifySending() {
        message.setStatus(1);
        // The bundle names the message by channel, remote user and message id; for channel 2 it
        // also adds the target id as the group id.
        Bundle b = new Bundle();
        b.putString("stype", "msgsending");
        b.putInt("chattype", message.getChannel());
        b.putString("remoteuserid", message.getRemoteUserId());
        b.putString("msgid", message.getMsgId());
        if (message.getChannel() == 2) {
            b.putString("groupid", message.getTargetId());
        }
    }

    public IMRoomMessage getMessage() {
        return message;
    }




}
