/*
 * Event holding either an int code or a list of position beans, with type recording which
 * constructor built it: TYPE_CODE for the int constructor, TYPE_LIST for the list constructor. The
 * other payload keeps its default, 0 for code or null for positions.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

import com.talvetra.pelrovel.api.beans.MkPositionBean;

import java.util.List;

public class LiveWeexEvent extends BaseEvent {
    public static final int TYPE_CODE = 0;
    public static final int TYPE_LIST = 1;

    /**
     * setType and the payload setters act independently, so after any of them is called type may
     * not match the filled payload; receivers should check the payload as well.
     */
    private int type = TYPE_CODE;

    public int code;
    private List<MkPositionBean.PositionBean> positions;

    public LiveWeexEvent(int code) {
        this.code = code;
        type = TYPE_CODE;
    }

    public LiveWeexEvent(List<MkPositionBean.PositionBean> positions) {
        this.positions = positions;
        type = TYPE_LIST;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<MkPositionBean.PositionBean> getPositions() {
        return positions;
    }

    public void setPositions(List<MkPositionBean.PositionBean> positions) {
        this.positions = positions;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
