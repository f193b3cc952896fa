/*
 * Event carrying a URL, a progress double and a game id, all set by the constructor and
 * replaceable through setters.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class WebGameLoadEvent extends BaseEvent {
    public WebGameLoadEvent(String url, double progress, String gameId) {
        this.url = url;
        this.progress = progress;
        this.gameId = gameId;
    }

    private String url;
    /**
     * Stored as a double with no range check; this class does not fix whether it is a fraction or
     * a percentage.
     */
    private double progress;
    private String gameId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
