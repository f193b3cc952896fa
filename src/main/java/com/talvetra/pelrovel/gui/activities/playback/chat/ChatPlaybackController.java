package com.talvetra.pelrovel.gui.activities.playback.chat;

import android.view.View;
import android.widget.LinearLayout;

import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbEnterRoom;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbIMsgDataList;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.UnitSubscriber;
import com.talvetra.pelrovel.gui.activities.live.chat.ChatAdapter;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData;
import com.talvetra.pelrovel.gui.activities.live.model.EnterModel;
import com.talvetra.pelrovel.gui.activities.playback.PlaybackContract;
import com.talvetra.pelrovel.gui.common.view.BulletListView;
import com.talvetra.pelrovel.gui.common.view.EnterManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the chat and the room entries that a playback replays: messages go into the bullet list,
 * entries into the enter layout. While paused, messages are kept and shown on resume.
 */
public class ChatPlaybackController {

    private BulletListView listView;
    private ChatAdapter chatAdapter;
    private EnterManager enterManager;
    private boolean paused;
    private List<IMsgData> cacheMsgList = new ArrayList<>();

    public ChatPlaybackController(BulletListView listView, LinearLayout enterLayout, PlaybackContract.View playbackView, String roomId) {
        this.listView = listView;
        this.listView.setStackFromBottom(true);
        this.listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        chatAdapter = new ChatAdapter(playbackView.getActivity());
        this.listView.setAdapter(chatAdapter);
        enterManager = new EnterManager(enterLayout, playbackView.getActivity(), roomId);
        msgDataListSubscriber.register();
        messageSubscriber.register();
        enterRoomSubscriber.register();
    }

    UnitSubscriber<PbIMsgDataList> msgDataListSubscriber = new UnitSubscriber<PbIMsgDataList>() {
        @Override
        public void onEventMainThread(PbIMsgDataList event) {
            if (event != null && event.getMsgDataList() != null) {
                addMsg(event.getMsgDataList());
            }
        }
    };

    PbIMSubscriber<PbMessage> messageSubscriber = new PbIMSubscriber<PbMessage>() {
        @Override
        public void onEventMainThread(PbMessage event) {
            if (event != null) {
                event.decorate();
                List<IMsgData> list = new ArrayList<>();
                list.add(event);
                addMsg(list);
            }
        }
    };

    PbIMSubscriber<PbEnterRoom> enterRoomSubscriber = new PbIMSubscriber<PbEnterRoom>() {
        @Override
        public void onEventMainThread(PbEnterRoom event) {
            if (event != null && !paused && enterManager != null) {
                enterManager.enqueue(new EnterModel(event));
            }
        }
    };

    private void addMsg(List<IMsgData> msgList) {
        if (paused) {
            cacheMsgList.addAll(msgList);
            return;
        }
        chatAdapter.addAll(msgList);
        chatAdapter.notifyDataSetChanged();
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        if (!cacheMsgList.isEmpty()) {
            List<IMsgData> list = new ArrayList<>(cacheMsgList);
            cacheMsgList.clear();
            addMsg(list);
        }
    }

    public void destroy() {
        msgDataListSubscriber.unregister();
        messageSubscriber.unregister();
        enterRoomSubscriber.unregister();
        if (enterManager != null) {
            enterManager.clear();
        }
        cacheMsgList.clear();
    }
}
