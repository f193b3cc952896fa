package com.talvetra.pelrovel.api.beans;

import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbGift;

public class HistoryEntity {
    private com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbGift pbGift;
    private String num;
    private String nameSpace;

    public void setPbGift(com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbGift pbGift) {
        this.pbGift = pbGift;
    }

    public com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbGift getPbGift() {
        return pbGift;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setNum(int num) {
        this.num = String.valueOf(num);
    }

    public String getNameSpace() {
        return nameSpace;
    }
}
