package com.talvetra.pelrovel.sdk.controller.chat;

import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.List;

public interface ILiveChatView extends MvpView {
    void receiveMessages(List<IMsgData> msgDatas);
}
