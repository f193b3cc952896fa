package com.talvetra.pelrovel.api.beans;

public class TvEntity {
    private String channel_id;
    private String little_src;

    public String getChannel_id() {
        return channel_id;
    }

    public String getLittle_src() {
        return little_src;
    }
}
