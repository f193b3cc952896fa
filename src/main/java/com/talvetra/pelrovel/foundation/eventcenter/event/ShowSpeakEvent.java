/*
 * Event carrying a URL string, readable and writable through the public field or through the
 * getter and setter.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class ShowSpeakEvent extends BaseEvent{
    public ShowSpeakEvent(String url){
        this.url = url;
    }

    public String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
