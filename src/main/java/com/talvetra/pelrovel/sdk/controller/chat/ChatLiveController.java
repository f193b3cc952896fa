/*
 * Passes chat messages from ChatLivePresenter to a ChatContractView, showing them only while the
 * live activity is in the foreground and the view is showing. Messages that arrive at other times
 * are held in pendingMessages. They are delivered again through receiveMessages, with the
 * replaying flag set, on resume or through replayPending. reset empties the view, the presenter
 * buffer and this buffer; release detaches the presenter and drops all three references.
 */
package com.talvetra.pelrovel.sdk.controller.chat;

import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData;

import java.util.ArrayList;
import java.util.List;

public class ChatLiveController extends AbsLiveController implements ILiveChatView {
    private ChatContractView view;
    private ChatLivePresenter presenter;
    private ArrayList<IMsgData> pendingMessages = new ArrayList();
    // Set while re-delivering buffered messages so they are not buffered again.
    private boolean replaying = false;

    public ChatLiveController(ChatContractView view, ILiveActivity activity) {
        super(activity);
        this.view = view;
        this.presenter = new ChatLivePresenter(activity);
        // Attaching starts the presenter's subscriptions, its once-a-second flush and the
        // into-room message request, so messages can arrive from this point.
        this.presenter.attachChatView(this);
    }

    @Override
    public void receiveMessages(List<IMsgData> msgDatas) {
        if (this.getLiveActivity().isForeground() && this.view.isShowing()) {
            // A backlog goes out first: new messages are appended to the buffer and the combined
            // list is shown, so older messages come before newer ones.
            if (!this.replaying && this.pendingMessages != null && !this.pendingMessages.isEmpty()) {
                this.pendingMessages.addAll(msgDatas);
                msgDatas = this.pendingMessages;
            }
            this.view.showMessages(msgDatas);
            this.pendingMessages.clear();
        } else if (!this.replaying) {
            this.bufferMessages(msgDatas);
        }
        // The flag is cleared after every call, so only the single call made by a replay counts as
        // one.
        this.replaying = false;
    }

    public void replayPending(){
        if (pendingMessages != null){
            replaying = true;
            receiveMessages(pendingMessages);
        }
    }
    private void bufferMessages(List<IMsgData> msgDatas){
        if (pendingMessages == null){
            pendingMessages = new ArrayList<>();
        }
        pendingMessages.addAll(msgDatas);
    }

    @Override
    public void onActivityResume() {
        if (pendingMessages != null){
            replaying = true;
            receiveMessages(pendingMessages);
        }
    }

    @Override
    public void reset() {
        if (view != null) {
            view.clear();
        }
        if (presenter != null)
            presenter.clearPending();
        if (pendingMessages != null){
            pendingMessages.clear();
        }
    }

    @Override
    public void release() {
        if (presenter != null) {
            presenter.detachView(false);
            presenter.clearPending();
            presenter = null;
        }
        if (view != null) {
            view.clear();
            view = null;
        }
        if (pendingMessages != null){
            pendingMessages.clear();
            pendingMessages = null;
        }
    }
}
