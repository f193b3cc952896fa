/*
 * Event carrying a disconnect type code, which is read back through getType. TYPE_DEFAULT is its
 * only predefined value.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class StreamDisconnectEvent extends BaseEvent{

    public static final int TYPE_DEFAULT = 1;
    private int type;

    public StreamDisconnectEvent(int type){
        this.type = type;
    }

    public int getType(){
        return type;
    }
}
