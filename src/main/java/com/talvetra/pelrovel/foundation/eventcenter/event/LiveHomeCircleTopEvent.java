/*
 * Mutable event pairing a community news item with a top flag. Both come from the constructor and
 * can be replaced through setters. Neither value is checked, so news may be null.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

import com.talvetra.pelrovel.api.beans.MmkitCommunityNews;

public class LiveHomeCircleTopEvent extends BaseEvent {
    public LiveHomeCircleTopEvent(MmkitCommunityNews news,boolean top){
        this.news = news;
        this.top = top;
    }

    private MmkitCommunityNews  news;
    private boolean top;

    public MmkitCommunityNews getNews() {
        return news;
    }

    public void setNews(MmkitCommunityNews news) {
        this.news = news;
    }

    public boolean getTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}
