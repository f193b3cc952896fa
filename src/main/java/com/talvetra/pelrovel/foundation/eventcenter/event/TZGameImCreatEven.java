/*
 * Event carrying a gameInfo string, stored as given and replaceable with setGameInfo.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class TZGameImCreatEven extends BaseEvent{
    public TZGameImCreatEven(String data) {
        this.gameInfo = data;
    }

    String gameInfo;

    public String getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(String gameInfo) {
        this.gameInfo = gameInfo;
    }
}
