/*
 * Reply to a conn request: a status code in success, an optional reason, the stream port and log
 * interval, plus four id strings. The constructor sets only status, port and interval, so reason
 * and the ids stay null until their setters run.
 */
package com.talvetra.pelrovel.aidsopiple.business.res;

public class ConnResult extends BaseResult {
    /**
     * Fallback interval of 5; the constructor takes log_interval as given and does not apply this
     * value.
     */
    public static final int DEFAULT_LOG_INTERVAL = 5;
    /**
     * Status code, where BaseResult.SUCCESS is the value 1.
     */
    private int success;
    /**
     * Null unless set through setReason.
     */
    private String reason;
    private int stream_port;
    private int log_interval;
    private String momoid;
    private String roomid;
    private String showid;
    private String circleid;

    public ConnResult(int success, int stream_port, int log_interval) {
        this.success = success;
        this.stream_port = stream_port;
        this.log_interval = log_interval;
    }

    public String getShowid() {
        return showid;
    }

    public void setShowid(String showid) {
        this.showid = showid;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public void setStream_port(int stream_port) {
        this.stream_port = stream_port;
    }

    public int getSuccess() {
        return success;
    }

    public int getStream_port() {
        return stream_port;
    }

    public int getLog_interval() {
        return log_interval;
    }

    public void setLog_interval(int log_interval) {
        this.log_interval = log_interval;
    }

    public String getMomoid() {
        return momoid;
    }

    public void setMomoid(String momoid) {
        this.momoid = momoid;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getCircleid() {
        return circleid;
    }

    public void setCircleid(String circleid) {
        this.circleid = circleid;
    }
}
