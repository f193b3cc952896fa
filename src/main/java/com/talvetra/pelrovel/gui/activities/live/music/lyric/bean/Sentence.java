package com.talvetra.pelrovel.gui.activities.live.music.lyric.bean;

/**
 * One line of a lyric and the time, in ms, at which it starts.
 */
public class Sentence {
    private String content = "";
    private long timestamp;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
