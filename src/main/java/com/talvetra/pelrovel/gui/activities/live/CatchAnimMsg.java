package com.talvetra.pelrovel.gui.activities.live;

/**
 * A catch-animal message seen during a recording: its ids and how often it came.
 */
public class CatchAnimMsg {
    private String aid;
    private String sid;
    private int count;

    public CatchAnimMsg(String aid, String sid) {
        this.aid = aid;
        this.sid = sid;
    }

    public String getAid() {
        return aid;
    }

    public String getSid() {
        return sid;
    }

    public int getCount() {
        return count;
    }

    public void increaseCount() {
        count++;
    }
}
