/*
 * Collects chat messages for the room in pendingMsgs and hands them to the attached ILiveChatView.
 * Two sources, the one-time into-room request and list events, only add to the buffer and wait for
 * the ChatHandler tick. Single PbMessage events are delivered at once, together with anything
 * already buffered. attachChatView starts a tick that calls flushPending every second until
 * detachView removes it. detachView also unregisters both subscribers and sets pendingMsgs to
 * null, which flushPending, clearPending and the request callback check for.
 */
package com.talvetra.pelrovel.sdk.controller.chat;

import android.os.Message;

import com.core.glcore.util.JsonUtil;
import com.talvetra.pelrovel.UIHandler;
import com.talvetra.pelrovel.api.IntoRoomMsgRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.IntoRoomMsgEntity;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbIMsgDataList;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.UnitSubscriber;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.chat.CheckImStateEvent;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.ArrayList;
import java.util.List;

public class ChatLivePresenter extends MvpBasePresenter {
    Log4Android logger = new Log4Android("jdoe");
    private ILiveActivity liveActivity;
    /**
     * A shared buffer, filled from main-thread event callbacks and the posted request result, and
     * emptied after each delivery.
     */
    private List<IMsgData> pendingMsgs = new ArrayList<>();
    private ChatLivePresenter.ChatHandler handler = new ChatLivePresenter.ChatHandler(this);
    /**
     * Counts consecutive ticks with nothing delivered; each delivery and each incoming single
     * message resets it to zero.
     */
    private int idleCount = 0;

    public ChatLivePresenter(ILiveActivity liveActivity) {
        this.liveActivity = liveActivity;
    }

    // Called once per second; after 15 ticks without messages an IM state check is requested.
    private void flushPending() {
        if (getView() != null && pendingMsgs != null && pendingMsgs.size() > 0) {
            ((ILiveChatView) getView()).receiveMessages(pendingMsgs);
            // The same list object is passed to receiveMessages and cleared right after, so the
            // receiver must use or copy the contents before returning.
            pendingMsgs.clear();
            idleCount = 0;
        } else {
            // A tick counts as idle when nothing is buffered or no view is attached. Example:
            // after 15 such ticks in a row, about 15 seconds, one CheckImStateEvent is dispatched
            // and counting restarts at zero.
            if (++idleCount >= 15) {
                idleCount = 0;
                NotifyDispatcher.dispatch(new CheckImStateEvent());
            }
        }
    }

    public void attachChatView(ILiveChatView view) {
        super.attachView(view);
        // The buffer is recreated because detachView sets it to null, so the presenter can be
        // attached again.
        if (pendingMsgs == null) {
            pendingMsgs = new ArrayList<>();
        }
        messageSubscriber.register();
        msgListSubscriber.register();
        // Starts the tick loop; handleMessage posts message 0 again after each tick, so this one
        // delayed send keeps the loop running.
        handler.sendEmptyMessageDelayed(0, 1000);
        // The into-room messages land in pendingMsgs, so they appear on the first tick after the
        // response arrives.
        requestIntoRoomMessages();
    }

    @Override
    public void attachView(MvpView view) {
        // Routes the generic attach through attachChatView so the subscribers and the tick loop
        // start in either case; a view that is not an ILiveChatView fails the cast.
        attachChatView((ILiveChatView) view);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        messageSubscriber.unregister();
        msgListSubscriber.unregister();
        // Removing message 0 ends the tick loop, because only handleMessage posts it again.
        handler.removeMessages(0);
        if (pendingMsgs != null) {
            clearPending();
            pendingMsgs = null;
        }
    }

    public void clearPending() {
        if (pendingMsgs != null)
            pendingMsgs.clear();
    }

    public void requestIntoRoomMessages() {
        IntoRoomMsgRequest request = new IntoRoomMsgRequest(
                liveActivity.getLiveData().getRoomId(),
                liveActivity.getLiveData().getSrc(),
                new ResponseCallback<IntoRoomMsgEntity>() {
                    @Override
                    public void onError(int what, String msg) {

                    }

                    @Override
                    public void onSuccess(IntoRoomMsgEntity intoRoomMsgEntity) {
                        super.onSuccess(intoRoomMsgEntity);
                        // A missing or empty list adds nothing to the buffer.
                        if (intoRoomMsgEntity == null
                                || intoRoomMsgEntity.getData() == null
                                || intoRoomMsgEntity.getData().getList() == null || intoRoomMsgEntity.getData().getList().size() == 0) {
                            return;
                        }
                        final List<IMsgData> messages = new ArrayList<>();
                        if (intoRoomMsgEntity.getData().getList() != null) {
                            for (IntoRoomMsgEntity.DataEntity.ListEntity listEntity : intoRoomMsgEntity.getData().getList()) {
                                // Each entry becomes a normal-style room message that carries only
                                // the sender name and text; a null text becomes an empty string.
                                PbMessage msg = PbMessage.buildMessage(liveActivity.getLiveData().getRoomId(),
                                        0,
                                        0,
                                        0,
                                        listEntity.getName(),
                                        listEntity.getText() == null ? "" : listEntity.getText(),
                                        DownProtos.Msg.Message.Style.NORMAL_MSG,
                                        true, false, "", null);
                                // The response-level actions and title are attached to every
                                // message built from this response, not matched per entry.
                                if (intoRoomMsgEntity.getData().getActions() != null && intoRoomMsgEntity.getData().getActions().size() > 0) {
                                    IMsgData.MultiActions ma = new IMsgData.MultiActions();

                                    ma.actions = intoRoomMsgEntity.getData().getActions();
                                    ma.title = intoRoomMsgEntity.getData().getTitle();
                                    msg.setApiActions(ma);
                                }
                                messages.add(msg);
                            }
                        }
                        if (messages.size() > 0) {
                            // Adds on the main thread, where the subscribers also change
                            // pendingMsgs; the null check skips the add if detachView ran in the
                            // meantime.
                            MainThreadExecutor.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (pendingMsgs != null)
                                        pendingMsgs.addAll(messages);
                                }
                            });
                        }
                    }
                });
        request.holdBy(liveActivity.getLiveLifeHolder());
        request.headSafeRequest();
    }

    PbIMSubscriber<PbMessage> messageSubscriber = new PbIMSubscriber<PbMessage>() {
        @Override
        public void onEventMainThread(PbMessage msg) {
            if (msg != null) {
                // Any incoming single message restarts the idle count, which delays the IM state
                // check.
                idleCount = 0;
                logger.log((Object) ("msgSingle" + JsonUtil.getInstance().toJson(msg)));
                msg.decorate();
                // A single message skips the tick: it is appended to whatever is buffered and the
                // whole batch is delivered now.
                pendingMsgs.add(msg);
                ((ILiveChatView) getView()).receiveMessages(pendingMsgs);
                pendingMsgs.clear();
            }
        }
    };

    UnitSubscriber<PbIMsgDataList> msgListSubscriber = new UnitSubscriber<PbIMsgDataList>() {
        @Override
        public void onEventMainThread(final PbIMsgDataList msgList) {
            if (msgList != null) {
                // List messages are only buffered here; they go out on the next tick or with the
                // next single message.
                pendingMsgs.addAll(msgList.getMsgDataList());
            }
        }
    };

    /**
     * Each tick calls flushPending and schedules the next tick; once getRef returns null no new
     * tick is posted, which ends the loop.
     */
    private static class ChatHandler extends UIHandler<ChatLivePresenter> {

        public ChatHandler(ChatLivePresenter ref) {
            super(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChatLivePresenter ref = getRef();
            if (ref != null) {
                ref.flushPending();
                sendEmptyMessageDelayed(0, 1000);
            }
        }
    }
}
