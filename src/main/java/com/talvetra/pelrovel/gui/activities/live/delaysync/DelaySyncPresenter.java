/*
 * Turns delayed-sync IM messages and DelaySyncEvents into tasks on a DelaySyncHelper, so their
 * effects fire in step with the live stream rather than on arrival. Subscribers are registered in
 * attachView and unregistered in detachView, which also clears the helper. The controller forwards
 * stream validity, ignore-delay and SEI updates through the three pass-through setters.
 */
package com.talvetra.pelrovel.gui.activities.live.delaysync;

import android.os.SystemClock;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.foundation.eventcenter.event.DelaySyncEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbBaseMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbDelaySyncMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarChooseEmotion;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkLordStart;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkRob;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.UnitSubscriber;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.impb.log.NewPbLogHelper;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;

import java.util.HashMap;
import java.util.Map;

public class DelaySyncPresenter extends MvpBasePresenter<IDelaySyncView> {

    DelaySyncHelper mDelayCorrectHelper;

    UnitSubscriber<PbDelaySyncMessage> mPbDelaySyncMessageSubscriber = new UnitSubscriber<PbDelaySyncMessage>() {
        @Override
        public void onEventMainThread(final PbDelaySyncMessage pbDelaySyncMessage) {
            // Each recognised payload is rewrapped as its matching Pb message and scheduled at the
            // payload's ts. Choose-emotion tasks are unforced, so they are dropped if late or if
            // the stream is invalid; the two arena link messages are forced. Other payload types
            // are ignored.
            if (pbDelaySyncMessage.getMessage() instanceof DownProtos.Set.StarChooseEmotion) {
                DownProtos.Set.StarChooseEmotion message = (DownProtos.Set.StarChooseEmotion) pbDelaySyncMessage.getMessage();
                putIMDelaySyncTask(message.getTs(), new PbStarChooseEmotion(message), pbDelaySyncMessage, false);
            } else if (pbDelaySyncMessage.getMessage() instanceof DownProtos.Link.StarPkArenaLink_Rob) {
                // The GlobalData last sync time is written when the message arrives, not when the
                // task runs: zero for a rob message and elapsedRealtime for a lord start.
                GlobalData.getInstance().setLastSyncTime(0);
                DownProtos.Link.StarPkArenaLink_Rob message = (DownProtos.Link.StarPkArenaLink_Rob) pbDelaySyncMessage.getMessage();
                putIMDelaySyncTask(message.getTs(), new PbStarPkArenaLinkRob(message), pbDelaySyncMessage, true);
            } else if (pbDelaySyncMessage.getMessage() instanceof DownProtos.Link.StarPkArenaLink_LordStart) {
                GlobalData.getInstance().setLastSyncTime(SystemClock.elapsedRealtime());
                DownProtos.Link.StarPkArenaLink_LordStart message = (DownProtos.Link.StarPkArenaLink_LordStart) pbDelaySyncMessage.getMessage();
                putIMDelaySyncTask(message.getTs(), new PbStarPkArenaLinkLordStart(message), pbDelaySyncMessage, true);
            } else if (pbDelaySyncMessage.getMessage() instanceof DownProtos.Set.StreamSync_Goto) {
                Map<String, String> maps = new HashMap<>();
                // Receipt of a goto message is logged with its tag and both client and server
                // times before it is scheduled.
                maps.put("im_id", pbDelaySyncMessage.getTag() + "");
                maps.put("client_time", System.currentTimeMillis() + "");
                maps.put("server_time", pbDelaySyncMessage.getTimestamp() + "");
                maps.put("im_type", "2");

                NewPbLogHelper.getInstance().log("honey_4_0_receive_trivia", maps);

                DownProtos.Set.StreamSync_Goto message = (DownProtos.Set.StreamSync_Goto) pbDelaySyncMessage.getMessage();
                putStreamSyncGoto(message);
            }
        }
    };

    UnitSubscriber<DelaySyncEvent> mPbDelaySyncEventSubscriber = new UnitSubscriber<DelaySyncEvent>() {
        @Override
        public void onEventMainThread(DelaySyncEvent event) {
            putStreamSyncGoto(event);
        }
    };

    public DelaySyncPresenter() {
        mDelayCorrectHelper = new DelaySyncHelper();
    }

    /**
     * Header fields are copied from the original message onto the converted one only when the task
     * runs, and the converted message is then dispatched.
     */
    public void putIMDelaySyncTask(long timeStamp, final PbBaseMessage switchMsg, final PbBaseMessage originMsg, boolean force) {
        mDelayCorrectHelper.putDelayCorrectTask(timeStamp, force, new Runnable() {
            @Override
            public void run() {
                switchMsg.setTag(originMsg.getTag());
                switchMsg.setRemoteUserId(originMsg.getRemoteUserId2());
                switchMsg.setRoomId(originMsg.getRoomId());
                switchMsg.setNick(originMsg.getNick2());
                NotifyDispatcher.dispatch(switchMsg);
            }
        });
    }

    public void putStreamSyncGoto(DelaySyncEvent event) {
        // The event's delay-millis value is used as the stream task time, its sync flag as the
        // force flag and its timestamp as forceDelay.
        mDelayCorrectHelper.putDelayCorrectTask(event.getDelayMillis(), event.isSync(), event.getTimestamp(), event.getRunnable());
    }

    public void putStreamSyncGoto(final DownProtos.Set.StreamSync_Goto message) {
        // A positive force delay skips stream alignment and opens the action after that many
        // milliseconds. Otherwise the goto is aligned to the message time, with forceExe as the
        // force flag and delayMilliSecond as the fallback delay.
        if (message.getForceDelayMilliSecond() > 0) {
            mDelayCorrectHelper.postTaskDelayByNotSync(message.getForceDelayMilliSecond(), new Runnable() {
                @Override
                public void run() {
                    GotoHelper.gotoPage(message.getAction(), AppManager.getInstance().getApplication());
                }
            });
        } else {
            mDelayCorrectHelper.putDelayCorrectTask(message.getTime(), message.getForceExe(), message.getDelayMilliSecond(), new Runnable() {
                @Override
                public void run() {
                    GotoHelper.gotoPage(message.getAction(), AppManager.getInstance().getApplication());
                }
            });
        }
    }

    @Override
    public void attachView(IDelaySyncView view) {
        super.attachView(view);
        mPbDelaySyncMessageSubscriber.register();
        mPbDelaySyncEventSubscriber.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        // Clearing the helper cancels every handler callback, so queued or already posted gotos
        // and dispatches never fire after detach.
        super.detachView(retainInstance);
        mPbDelaySyncMessageSubscriber.unregister();
        mPbDelaySyncEventSubscriber.unregister();
        mDelayCorrectHelper.clear();
    }

    public void setStreamValid(boolean valid) {
        mDelayCorrectHelper.setStreamValid(valid);
    }

    public void setIgnoreDelay(boolean ignoreDelay) {
        mDelayCorrectHelper.setIgnoreDelay(ignoreDelay);
    }

    public void updateNewestSEI(String sei) {
        mDelayCorrectHelper.updateNewestSEI(sei);
    }
}
