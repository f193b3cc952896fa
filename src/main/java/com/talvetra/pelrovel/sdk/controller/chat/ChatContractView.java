package com.talvetra.pelrovel.sdk.controller.chat;

import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData;

import java.util.List;

/**
 * Holds the chat that the host has bound; messages are shown only while one is bound.
 */
public class ChatContractView {

    private AbsLiveChat chat;

    public void setChat(AbsLiveChat chat) {
        this.chat = chat;
    }

    public AbsLiveChat getChat() {
        return chat;
    }

    public boolean isShowing() {
        return chat != null;
    }

    public void showMessages(List<IMsgData> msgDatas) {
        if (chat != null) {
            chat.appendMessages(msgDatas);
        }
    }

    public void clear() {
        if (chat != null) {
            chat.clearMessages();
        }
    }
}
