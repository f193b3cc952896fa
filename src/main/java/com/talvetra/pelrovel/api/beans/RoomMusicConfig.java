package com.talvetra.pelrovel.api.beans;

public class RoomMusicConfig extends BaseApiBean {
    private boolean localMusicEnalbe;
    private boolean netMusicEnable;

    public boolean getLocalMusicEnalbe() {
        return localMusicEnalbe;
    }

    public boolean getNetMusicEnable() {
        return netMusicEnable;
    }
}
