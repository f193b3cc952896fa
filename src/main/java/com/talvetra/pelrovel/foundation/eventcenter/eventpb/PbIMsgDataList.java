/*
 * Event that carries a list of IMsgData items, such as PbMessage instances, under the
 * event-package BaseEvent and without PbBaseMessage metadata. The list reference is stored as
 * given, so later changes the caller makes to it show through.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.foundation.eventcenter.event.BaseEvent;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData;

import java.util.List;

public class PbIMsgDataList extends BaseEvent {
    private List<IMsgData> msgDataList;

    public PbIMsgDataList(List<IMsgData> msgDataList) {
        this.msgDataList = msgDataList;
    }

    public List<IMsgData> getMsgDataList() {
        return msgDataList;
    }

    public void setMsgDataList(List<IMsgData> msgDataList) {
        this.msgDataList = msgDataList;
    }
}
