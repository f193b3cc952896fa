package com.talvetra.pelrovel.data.imdao.dbcheck;

/**
 * One database call being watched: its id, when it started and, once it timed out, how long it
 * had taken.
 */
public class DBCheckBean {

    private long id = JDBTimeoutHandler.generateId();

    private long startTime = System.currentTimeMillis();

    private long costTime;

    public long getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    @Override
    public String toString() {
        return "DBCheckBean{id=" + id + ", startTime=" + startTime + ", costTime=" + costTime + "}";
    }
}
