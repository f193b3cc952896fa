package com.talvetra.pelrovel.sopiple.business.params;

public class ChangeRecordParams extends BaseParams {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ChangeRecordParams{" +
                "type=" + type +
                '}';
    }
}
