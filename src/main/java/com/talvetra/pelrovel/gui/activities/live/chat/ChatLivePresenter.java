/*
 * Collects chat messages for a live room and hands them to the attached ILiveChatView. attachView
 * registers six subscribers, starts a handler loop that ticks every second, and requests into-room
 * messages outside the phone-anchor modes. Single PbMessage events are pushed to the view at once,
 * while batches and into-room messages wait in msgDataList for the next tick. If 15 ticks in a row
 * find nothing to flush and no event resets the count, a CheckImStateEvent is dispatched.
 * detachView undoes the registrations, stops the loop and drops the buffer.
 */
package com.talvetra.pelrovel.gui.activities.live.chat;

import android.os.Message;
import android.text.TextUtils;

import com.core.glcore.util.JsonUtil;
import com.talvetra.pelrovel.UIHandler;
import com.talvetra.pelrovel.api.IntoRoomMsgRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.IntoRoomMsgEntity;
import com.talvetra.pelrovel.foundation.eventcenter.event.BackgroundTipsEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.IntoRoomMsgSuccessEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbBuyNotice;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbEnterRoom;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbIMsgDataList;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSuspendMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSysBiliBili;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.BackgroundTipsSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.UnitSubscriber;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData;
import com.talvetra.pelrovel.gui.activities.live.model.EnterModel;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ChatLivePresenter extends MvpBasePresenter<ILiveChatView> {

    Log4Android log = new Log4Android("zk");
    String Tag = "Nj_enter";

    private ILiveActivity iLiveActivity;
    /**
     * Shared by the subscribers, the into-room callback and refreshChatView; it is null between
     * detachView and the next attachView.
     */
    private List<IMsgData> msgDataList = new ArrayList<>();

    public ChatLivePresenter (ILiveActivity iLiveActivity) {
        this.iLiveActivity = iLiveActivity;
    }

    public void doIntoRoomMsgRequest(){
        new IntoRoomMsgRequest(iLiveActivity.getLiveData().getRoomId(), iLiveActivity.getLiveData().getSrc(), new ResponseCallback<IntoRoomMsgEntity>() {

            @Override
            public void onSuccess(IntoRoomMsgEntity entity) {
                super.onSuccess(entity);
                // Nothing is processed unless the list has at least one entry, not even the
                // announcements or the success event.
                if(entity != null && entity.getData() != null && entity.getData().getList() != null && entity.getData().getList().size() != 0){
                    final List<IMsgData> messages = new ArrayList<>();
                    if(entity.getData() != null && entity.getData().getList() != null){
                        for (IntoRoomMsgEntity.DataEntity.ListEntity listEntity : entity.getData().getList()) {
                            // Each entry becomes a normal-style PbMessage, and a null text becomes
                            // an empty string.
                            PbMessage pbMessage = PbMessage.buildMessage(iLiveActivity.getLiveData().getRoomId(), 0, 0, 0, listEntity.getName(), listEntity.getText() == null ? "" : listEntity.getText(), DownProtos.Msg.Message.Style.NORMAL_MSG, true, false, "", null);
                            // When the response carries actions, every built message gets a
                            // MultiActions with those actions and the response title.
                            if (entity.getData().getActions()!=null && entity.getData().getActions().size()>0) {
                                IMsgData.MultiActions multiActions = new IMsgData.MultiActions();
                                multiActions.actions = entity.getData().getActions();
                                multiActions.title = entity.getData().getTitle();
                                pbMessage.setApiActions(multiActions);
                            }
                            messages.add(pbMessage);
                        }
                    }
                    List<IntoRoomMsgEntity.DataEntity.ListEntity> announcement = entity.getData().getAnnouncement();//公告栏
                    if (announcement != null && announcement.size() > 0) {
                        for (IntoRoomMsgEntity.DataEntity.ListEntity listEntity : announcement) {
                            // Announcements with empty text are skipped. The rest are dispatched
                            // as PbSysBiliBili events with their styling and hover time, and are
                            // not added to the chat list.
                            if (!TextUtils.isEmpty(listEntity.getText())) {//过滤空货爆内容
                                PbMessage pbMessage = PbMessage.buildMessage(iLiveActivity.getLiveData().getRoomId(), 0, 0, 0, listEntity.getName(), listEntity.getText(), DownProtos.Msg.Message.Style.NORMAL_MSG, true, true, "", null);
                                if (entity.getData().getActions()!=null && entity.getData().getActions().size()>0) {
                                    IMsgData.MultiActions multiActions = new IMsgData.MultiActions();
                                    multiActions.actions = entity.getData().getActions();
                                    multiActions.title = entity.getData().getTitle();
                                    pbMessage.setApiActions(multiActions);
                                }
                                PbSysBiliBili data = PbSysBiliBili.build(iLiveActivity.getLiveData().getRoomId(), "", listEntity.getName(), listEntity.getText(), listEntity.getBackground_img(), listEntity.getText_color(), listEntity.is_stroke(), listEntity.getIconType(), listEntity.getBackgroundType(), listEntity.getHoverTime());
                                NotifyDispatcher.dispatch(data);
                            }
                        }
                    }

                    if (messages.size() > 0) {
                        // The append is posted via MainThreadExecutor; the null check covers
                        // detachView having nulled the buffer before the runnable runs.
                        MainThreadExecutor.post(new Runnable() {
                            @Override
                            public void run() {
                                if (msgDataList != null) {
                                    msgDataList.addAll(messages);
                                }
                            }
                        });
                    }

                    // Dispatched once the messages are queued; it carries the room id and the
                    // whole response.
                    NotifyDispatcher.dispatch(new IntoRoomMsgSuccessEvent(iLiveActivity.getLiveData().getRoomId(), entity));
                }
            }

            // Failures are ignored, so a failed request adds no messages.
            @Override
            public void onError(int code, String message) {

            }
        }).holdBy(iLiveActivity.getLiveLifeHolder()).headSafeRequest();
    }


    /**
     * Drives the one-second loop. Each message calls refreshChatView and posts the next one a
     * second later, and the loop ends when getRef() returns null or detachView removes the pending
     * message.
     */
    private static class ChatHandler extends UIHandler<ChatLivePresenter> {

        public ChatHandler(ChatLivePresenter ref) {
            super(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChatLivePresenter ref = getRef();
            if (ref == null)
                return;
            else {
                ref.refreshChatView();
                sendEmptyMessageDelayed(0, 1000);
            }
        }

    }

    /**
     * Created with the presenter, but the loop only starts when attachView posts the first
     * message.
     */
    private ChatHandler mHandler = new ChatHandler(this);

    private void refreshChatView() {
        // A non-empty buffer is flushed to the view and resets the idle count. Otherwise the tick
        // counts as idle: e.g. with nothing buffered and no resets from the subscribers, the 15th
        // idle tick (about 15 seconds) dispatches CheckImStateEvent and counting restarts from 0.
        if (getView() != null  && msgDataList != null && msgDataList.size() > 0) {
            getView().addMsg(msgDataList);
            msgDataList.clear();
            loadMsgCount = 0;
        } else {
            loadMsgCount++;
            if (loadMsgCount >= 15) {
                loadMsgCount = 0;
                CheckImStateEvent checkImStateEvent = new CheckImStateEvent();
                NotifyDispatcher.dispatch(checkImStateEvent);
            }
        }
    }


    /**------------------------------------监听服务器消息-----------------------------------------*/

    private int loadMsgCount = 0;// 有数据来时归零；每秒检查一次无数据则+1，满15次发出IM状态检查事件

    BackgroundTipsSubscriber mBackgroundTipsSubscriber = new BackgroundTipsSubscriber() {
        @Override
        public void onEventMainThread(BackgroundTipsEvent event) {//后台通知消息
            // The value is only stored here.
            mShouldRadioAuthorTip = event.isRadioAuthorTip;
        }
    };


    PbIMSubscriber<PbSuspendMessage> mSuspendMsgSubscriber = new PbIMSubscriber<PbSuspendMessage>() {
        @Override
        public void onEventMainThread(PbSuspendMessage event) {//后台通知消息
            if (event != null) {
                event.decorate();
                loadMsgCount = 0;   // 重置计数
                // Suspend messages skip the buffer and go straight to the view's pop-up path.
                getView().addPopMsg(event);
            }
        }
    };

    PbIMSubscriber<PbMessage> mAddMessageSubscriber = new PbIMSubscriber<PbMessage>() {
        @Override
        public void onEventMainThread(PbMessage event) {//后台通知消息
            if (event != null) {
                loadMsgCount = 0;   // 重置计数
                log.debug((Object) ("msgSingle" + JsonUtil.getInstance().toJson(event)));
                event.decorate();
                // The event joins the shared buffer and the whole buffer is handed over, so batch
                // messages waiting for the next tick go out now as well; the buffer is cleared
                // right after.
                msgDataList.add(event);

                getView().addMsg(msgDataList);

                msgDataList.clear();
            }
        }
    };

    PbIMSubscriber<PbEnterRoom> mEnterRoomSubscriber = new PbIMSubscriber<PbEnterRoom>() {
        @Override
        public void onEventMainThread(PbEnterRoom event) {//后台通知消息
            if (event != null) {
                loadMsgCount = 0;   // 重置计数
                // Entry events go to the view's entry queue as an EnterModel and also count as
                // activity for the idle check.
                getView().showEnterRoom(new EnterModel(event));
            }
        }
    };

    PbIMSubscriber<PbBuyNotice> mPbBuyNoticePbIMSubscriber = new PbIMSubscriber<PbBuyNotice>() {
        @Override
        public void onEventMainThread(PbBuyNotice event) {//后台通知消息
            if (event != null) {
                // Purchase notices use the same entry path but, unlike the other IM events here,
                // do not reset loadMsgCount.
                getView().showEnterRoom(new EnterModel(event));
            }
        }
    };


    private boolean mShouldRadioAuthorTip;

    UnitSubscriber<PbIMsgDataList> mIMsgDataListUnitSubscriber = new UnitSubscriber<PbIMsgDataList>() {
        @Override
        public void onEventMainThread(PbIMsgDataList event) {//后台通知消息
            if (event != null) {
                // Null or empty batches are ignored.
                if (event.getMsgDataList() == null || event.getMsgDataList().size() <= 0) {
                    return;
                }
                // Batches are only buffered, and refreshChatView delivers them on its next tick,
                // within about a second.
                msgDataList.addAll(event.getMsgDataList());


                if (mShouldRadioAuthorTip) {
                    for (int i = 0; i < event.getMsgDataList().size(); i++) {
                        IMsgData item = event.getMsgDataList().get(i);
                        if (item != null && !item.getIs_sys_msg()) {
                            return;
                        }
                    }
                }
            }
        }
    };

    @Override
    public void attachView(ILiveChatView view) {
        super.attachView(view);
        // detachView sets the buffer to null, so it is recreated here and the presenter can be
        // attached again.
        if (msgDataList == null) {
            msgDataList = new ArrayList<>();
        }
        mSuspendMsgSubscriber.register();
        mIMsgDataListUnitSubscriber.register();
        mEnterRoomSubscriber.register();
        mPbBuyNoticePbIMSubscriber.register();
        mAddMessageSubscriber.register();
        mBackgroundTipsSubscriber.register();

        // The first tick runs one second after attaching, and each tick schedules the next.
        mHandler.sendEmptyMessageDelayed(0, 1000);

        // The into-room request is skipped in both phone-anchor modes.
        if(iLiveActivity.getMode() != ILiveActivity.Mode.PHONE_ANCHOR && iLiveActivity.getMode() != ILiveActivity.Mode.PHONE_ANCHOR_LAND) {
            doIntoRoomMsgRequest();
        }

    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        mSuspendMsgSubscriber.unregister();
        mIMsgDataListUnitSubscriber.unregister();
        mEnterRoomSubscriber.unregister();
        mPbBuyNoticePbIMSubscriber.unregister();
        mAddMessageSubscriber.unregister();
        mBackgroundTipsSubscriber.unregister();

        // Removing the pending what-0 message ends the loop, since only a running tick schedules
        // the next.
        mHandler.removeMessages(0);

        if (msgDataList != null) {
           // The buffer is emptied before it is dropped, and attachView creates a new one.
           clear();
            msgDataList = null;
        }
    }

    /**
     * Empties the buffer without detaching or stopping the loop; the controller calls this from
     * reset and release.
     */
    public void clear() {
        if (msgDataList != null) {
            msgDataList.clear();
        }
    }
}
