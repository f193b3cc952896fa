/*
 * Builds and sends a trivia answer choice as a protobuf packet and reports the server's reply
 * through NotifyDispatcher. The constructor packs the question number and id into a
 * ClientChooseAnswer message once and sets tighter retry and timeout limits. PbSendTask.send then
 * sends the packet built from it and waits for a reply. When the task finally gives up, the
 * postResult override here replaces the base EventBus post with a TriviaAnswerRetMessageEvent.
 */
package com.talvetra.pelrovel.impb.sendtask;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.event.TriviaAnswerRetMessageEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.impb.bean.ProtocolType;
import com.talvetra.pelrovel.impb.bean.UpProtos;
import com.talvetra.pelrovel.impb.packet.PbMessagePacket;
import com.talvetra.pelrovel.impb.packet.PbPacket;
import com.talvetra.pelrovel.impb.packet.TaskType;

public class PBAnswerTask extends PbSendTask
{
    public PBAnswerTask(TaskType type, int questionNum, String questionId) {
        super(type);
        // At most 5 resends instead of the base default of 20; the timeout is positive, so send
        // applies it to each AckPacket.
        setMaxRetry(5);
        setTimeout(5);
        UpProtos.ClientChooseAnswer.Builder builder = UpProtos.ClientChooseAnswer.newBuilder();
        builder.setQuestionId(questionId);
        builder.setQuestionNum(questionNum);
        chooseAnswer = builder.build();
    }

    /**
     * Built once in the constructor, so each resend carries the same question id and number.
     */
    UpProtos.ClientChooseAnswer chooseAnswer;

    @Override
    public void setMaxRetry(int maxRetry)
    {
        super.setMaxRetry(maxRetry);
    }

    @Override
    public void setTimeout(int timeout)
    {
        super.setTimeout(timeout);
    }
    @Override
    public PbPacket buildPacket(AbsConnection absConnection) {
        return new PbMessagePacket(absConnection, (byte) ProtocolType.ANSWER, chooseAnswer);
    }

    @Override
    public void postResult(DownProtos.RetMsg retMsg)
    {
        // A null reply means no parseable RetMsg arrived, so a fixed local message is dispatched
        // instead of server text.
        if (retMsg == null)
        {
            NotifyDispatcher.dispatch(new TriviaAnswerRetMessageEvent("答题失败，请检查网络"));
            PelrovelLog.log("PBAnswerTask","sendFailedMessage retMsg is null");
        } else
        {
            // The event carries the server's own message text from the RetMsg.
            NotifyDispatcher.dispatch(new TriviaAnswerRetMessageEvent(retMsg.getEm()));
            PelrovelLog.log("PBAnswerTask","sendFailedMessage retMsg msgId = "+ retMsg.getMsgid() +" serverTime "+ retMsg.getServerTime() +" clientTime = "+System.currentTimeMillis());
        }
    }


    @Override
    public void onSuccess()
    {
        super.onSuccess();
        // result can be null here if the reply could not be parsed.
        if(result != null)PelrovelLog.log("PBAnswerTask","success retMsg msgId = "+ result.getMsgid() +" serverTime "+ result.getServerTime() +" clientTime = "+System.currentTimeMillis());
    }
}
