package com.talvetra.pelrovel.foundation.eventcenter.event;

import com.talvetra.pelrovel.gui.activities.live.game.GameInfo;

/**
 * A call from the web game page to the native side: the call type, its method id and the game.
 */
public class GameWebToNativeEvent extends BaseEvent {

    private int type;
    private int methodId;
    private GameInfo gameInfo;

    public GameWebToNativeEvent(int type, int methodId, GameInfo gameInfo) {
        this.type = type;
        this.methodId = methodId;
        this.gameInfo = gameInfo;
    }

    public int getType() {
        return type;
    }

    public int getMethodId() {
        return methodId;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }
}
