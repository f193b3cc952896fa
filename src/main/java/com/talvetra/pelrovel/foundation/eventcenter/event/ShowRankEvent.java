/*
 * Event carrying a URL string, exposed both as a public field and through a getter and setter.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class ShowRankEvent extends BaseEvent {
    public ShowRankEvent(String url){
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
