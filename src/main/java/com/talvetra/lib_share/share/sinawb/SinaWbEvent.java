/*
 * An event carrying a string payload for the bus, fixed at construction and read through
 * getContent().
 */
package com.talvetra.lib_share.share.sinawb;

import com.talvetra.lib_share.bus.BaseEvent;

public class SinaWbEvent extends BaseEvent {
    private String content;

    public SinaWbEvent(String content){
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
