/*
 * Event carrying one content string, fixed at construction with no setter.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class WeixinEvent extends BaseEvent {

    public WeixinEvent(String msg) {
        this.content = msg;
    }

    private String content;

    public String getContent() {
        return content;
    }
}
