package com.talvetra.pelrovel.api.beans;

public class AgoraEntity {
    private String current_momoid;
    private String slave_momoid;
    private String master_momoid;
    private int pull_type;
    private int push_type;
    private String roomid;
    private int pull_vendor_enable;

    public String getCurrent_momoid() {
        return current_momoid;
    }

    public String getSlave_momoid() {
        return slave_momoid;
    }

    public String getMaster_momoid() {
        return master_momoid;
    }

    public int getPull_type() {
        return pull_type;
    }

    public int getPush_type() {
        return push_type;
    }

    public String getRoomid() {
        return roomid;
    }

    public int getPull_vendor_enable() {
        return pull_vendor_enable;
    }
}
