/*
 * Event carrying share content text, given to the constructor and replaceable through
 * setShareContent; the text is stored unchecked.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class TriviaShareEvent extends BaseEvent {

    private String shareContent;

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public TriviaShareEvent(String shareContent) {
        this.shareContent = shareContent;
    }
}
