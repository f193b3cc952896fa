package com.talvetra.pelrovel.sdk.controller.chat;

import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData;

import java.util.List;

/**
 * A place where chat messages are shown.
 */
public abstract class AbsLiveChat {

    public abstract void appendMessages(List<IMsgData> msgDatas);

    public abstract void clearMessages();
}
