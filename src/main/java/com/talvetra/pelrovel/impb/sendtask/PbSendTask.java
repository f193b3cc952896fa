/*
 * Base class for protobuf send tasks: subclasses build the packet, and this class sends it, waits
 * for a RetMsg reply and judges it by its error code. On failure it asks PbSendTaskDispatcher to
 * resend the same task until maxRetry is used up. It then hands the last reply to postResult,
 * which subclasses may override. The failed flag stops all further retries once the server has
 * answered with an error.
 */
package com.talvetra.pelrovel.impb.sendtask;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.packet.AckPacket;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.impb.packet.PbPacket;
import com.talvetra.pelrovel.impb.packet.PbSendTaskDispatcher;
import com.talvetra.pelrovel.impb.packet.SendTask;
import com.talvetra.pelrovel.impb.packet.TaskType;
import com.talvetra.pelrovel.impb.util.PbConvertUtil;

import de.greenrobot.event.EventBus;

public abstract class PbSendTask extends SendTask
{
    protected Log4Android log = new Log4Android(this);
    protected int retryCount;
    DownProtos.RetMsg result;
    private long startTime = 0;

    public PbSendTask(TaskType taskType) {
        super(taskType);
    }

    @Override
    public boolean send(AbsConnection absConnection) {
        try
        {
            AckPacket packet = new AckPacket<PbPacket>(absConnection,buildPacket(absConnection));
            // The default timeout of 0 leaves the AckPacket's own timeout in place.
            if(this.timeout > 0)
            {
                packet.setTimeout(timeout);
            }
            if (!packet.hasData())
                log.warn("packet not found 'body' field. --> " + packet.toString());
            if (this.startTime == 0L) {
                this.startTime = System.currentTimeMillis();
            }
            // The reply is parsed by PbConvertUtil, which returns null for unknown types or bad
            // bytes; a null here returns false without calling fail().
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

    public abstract PbPacket buildPacket(AbsConnection absConnection);

    @Override
    public void onSuccess() {


    }
    /**
     * Marks the task as failed for good, then runs onFailure, which skips the retry and goes
     * straight to postResult.
     */
    public void fail() {
        failed = true;
        onFailure();
    }
    @Override
    public void onFailure() {
        if ((!failed) && (PbSendTaskDispatcher.getInstance().isStarted()))
        {
            // With the default of 20, resends happen for counts 0 to 19. With PBAnswerTask's 5,
            // five resends follow the first attempt.
            if (retryCount++ < maxRetry) {
                PbSendTaskDispatcher.getInstance().send(this);
                return;
            }
        }

        postResult(result);
    }

    /**
     * Posts only non-null replies, so a task that never got a reply posts nothing here.
     */
    public void postResult(DownProtos.RetMsg retMsg)
    {
        if(retMsg != null)
            EventBus.getDefault().post(retMsg);
    }

    private int maxRetry = 20;
    public void setMaxRetry(int maxRetry)
    {
        this.maxRetry = maxRetry;
    }

    private int timeout = 0;
    public void setTimeout(int timeout) {
            this.timeout = timeout;
    }

    boolean failed = false;
}
