/*
 * MvpView contract for the live chat screen, through which a presenter pushes batches of chat
 * messages, a pop-up suspend message and room-entry notices.
 */
package com.talvetra.pelrovel.gui.activities.live.chat;

import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSuspendMessage;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData;
import com.talvetra.pelrovel.gui.activities.live.model.EnterModel;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.List;

public interface ILiveChatView extends MvpView {
    void addMsg(List<IMsgData> msg);

    void addPopMsg(PbSuspendMessage psm);

    void showEnterRoom(EnterModel enter);

}
