/*
 * Drives the delay-sync pipeline with made-up input so it can be exercised without a live stream.
 * start() makes a timer hand the controller's presenter a JSON payload every second whose
 * timestamp is ten seconds behind the clock. start() also registers, once, a subscriber that logs
 * every PbStarChooseEmotion event it receives. sendTestMsg and sendTestMsg2 build
 * StarChooseEmotion messages, wrap them as PbDelaySyncMessage and dispatch them, so their arrival
 * can be matched against the send log by tag.
 */
package com.talvetra.pelrovel.gui.activities.live.delaysync;

import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbDelaySyncMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarChooseEmotion;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.UnitSubscriber;
import com.talvetra.pelrovel.impb.bean.DownProtos;

import java.util.Timer;
import java.util.TimerTask;

public class DelaySyncTest {
    static DelaySyncTest sInstance;
    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static DelaySyncTest getInstance(){
        if(sInstance==null){
            sInstance = new DelaySyncTest();
        }
        return sInstance;
    }
    private Timer mTimer;
    private UnitSubscriber<PbStarChooseEmotion> mSubscriber;
    public void start(final DelaySyncController delaySyncController){
        // Cancels the previous timer so that calling start again leaves only one timer feeding the
        // presenter.
        if (mTimer != null) {
            mTimer.cancel();
        }
        Timer timer = new Timer("LiveTimer-" + "DelaySyncTest");
        mTimer = timer;
        // The first run comes after 1000 ms and then every 1000 ms. The ts value is the current
        // epoch millis minus 10000, so the payload always looks ten seconds old.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                delaySyncController.mPresenter.updateNewestSEI(String.format("{\"ts\":%d}", System.currentTimeMillis()-10000));
            }
        }, 1000,1000);

        // The subscriber is registered only on the first start; later calls only replace the
        // timer.
        if (mSubscriber != null) {
            return;
        }
        mSubscriber = new UnitSubscriber<PbStarChooseEmotion>(){
            @Override
            public void onEventMainThread(PbStarChooseEmotion pbEventDelaySyncMessage) {
                PelrovelLog.e("DelaySync","receveTestMsg:"+pbEventDelaySyncMessage.getTag());
            }
        };
        mSubscriber.register();
    }
    int msgId;
    public void sendTestMsg() {
        PbDelaySyncMessage message = new PbDelaySyncMessage(DownProtos.Set.StarChooseEmotion.newBuilder().setPos(0).setTs(System.currentTimeMillis()).setId("123456789").setFinalState(0).build());
        message.setRoomId("1111111");
        // msgId is incremented before use, so the first message sent carries tag "1", the next
        // "2", and so on across both send methods.
        message.setTag(String.valueOf(++msgId));
        message.setNick("tester");
        message.setRemoteUserId("123456789");
        NotifyDispatcher.dispatch(message);
        PelrovelLog.e("DelaySync","sendTestMsg:"+message.getTag());
    }
    public void sendTestMsg2(){
        // Identical to sendTestMsg except that the embedded timestamp is set 10000 ms in the past.
        PbDelaySyncMessage message = new PbDelaySyncMessage(DownProtos.Set.StarChooseEmotion.newBuilder().setPos(0).setTs(System.currentTimeMillis()-10000).setId("123456789").setFinalState(0).build());
        message.setRoomId("1111111");
        message.setTag(String.valueOf(++msgId));
        message.setNick("tester");
        message.setRemoteUserId("123456789");
        NotifyDispatcher.dispatch(message);
        PelrovelLog.e("DelaySync","sendTestMsg:"+message.getTag());
    }
}
