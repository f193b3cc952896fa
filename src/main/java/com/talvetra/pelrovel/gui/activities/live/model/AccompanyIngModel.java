package com.talvetra.pelrovel.gui.activities.live.model;

/**
 * An accompany service under way: its action, text, time left, the user's image and nick, and
 * its whole length.
 */
public class AccompanyIngModel {
    private String action;
    private String cons;
    private long duration;
    private String imgUrl;
    private String name;
    private long totalTime;

    public AccompanyIngModel(String action, String cons, long duration, String imgUrl, String name, long totalTime) {
        this.action = action;
        this.cons = cons;
        this.duration = duration;
        this.imgUrl = imgUrl;
        this.name = name;
        this.totalTime = totalTime;
    }

    public String getAction() {
        return action;
    }

    public String getCons() {
        return cons;
    }

    public long getDuration() {
        return duration;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public long getTotalTime() {
        return totalTime;
    }
}
