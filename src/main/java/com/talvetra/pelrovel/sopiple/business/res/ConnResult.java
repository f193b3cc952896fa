/*
 * Reply to a conn request, serialized with Gson. Three ints travel under JSON keys other than
 * their field names: code as success, delay as stream_port and count as log_interval, and
 * getSuccess, getStream_port and getLog_interval return them under those key names. The String
 * fields start null and are filled only through setters or deserialization.
 */
package com.talvetra.pelrovel.sopiple.business.res;

import com.google.gson.annotations.SerializedName;

public class ConnResult extends BaseResult {

    /**
     * ConnReqHandler passes this as count, so its reply carries log_interval=5.
     */
    public static final int DEFAULT_VALUE = 5;

    private String streamName;

    private String address;

    private String backupAddress;

    private String pushKey;

    private String extra;

    /**
     * A value of 1 matches BaseResult.SUCCESS.
     */
    @SerializedName("success")
    private int code;

    /**
     * The key stream_port and the field name delay refer to the same int; getDelay and
     * getStream_port return the same value.
     */
    @SerializedName("stream_port")
    private int delay;

    /**
     * Read through getCount or getLog_interval, which return the same value.
     */
    @SerializedName("log_interval")
    private int count;

    private String liveId;

    @SerializedName("roomid")
    private String roomId;

    private String token;

    private String qid;

    /**
     * Sets only the three ints; every String field stays null until set.
     */
    public ConnResult(int code, int delay, int count) {
        this.code = code;
        this.delay = delay;
        this.count = count;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getCode() {
        return code;
    }

    public int getDelay() {
        return delay;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBackupAddress() {
        return backupAddress;
    }

    public void setBackupAddress(String backupAddress) {
        this.backupAddress = backupAddress;
    }

    public String getPushKey() {
        return pushKey;
    }

    public void setPushKey(String pushKey) {
        this.pushKey = pushKey;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
    /**
     * These three getters return code, delay and count again under their JSON key names.
     */
    public int getSuccess() {
        return code;
    }

    public int getStream_port() {
        return delay;
    }

    public int getLog_interval() {
        return count;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }
}
