/*
 * Wraps a generated protobuf payload as an event in the event-package BaseEvent hierarchy, which
 * differs from the componentevet BaseEvent. It also holds metadata the payload does not carry:
 * remote user id, nick, tag, room id, timestamp and a flag. Local builders such as
 * PbBiliBili.createBiliBili and PbMessage.buildMessage first pass in the payload and then fill the
 * metadata through setters. Subclasses add typed views of the payload and may override the empty
 * decorate hook.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.google.protobuf.GeneratedMessageV3;
import com.talvetra.pelrovel.foundation.eventcenter.event.BaseEvent;

public abstract class PbBaseMessage<T extends GeneratedMessageV3> extends BaseEvent {

    /**
     * 远端userid
     */
    private String remoteUserId;
    /**
     * 远端nick
     */
    private String nick;

    /**
     * 一个标识tag
     */
    private String tag;

    private T message;

    private String roomId;

    private long timestamp;

    private boolean flag;

    /**
     * The constructor sets only the payload, so remote user id, nick, tag and room id stay null,
     * timestamp 0 and flag false until their setters run.
     */
    public PbBaseMessage(T message) {
        this.message = message;
    }

    public String getRemoteUserId2() {
        return remoteUserId;
    }

    public void setRemoteUserId(String remoteUserId) {
        this.remoteUserId = remoteUserId;
    }

    public String getNick2() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Replacing the payload leaves the metadata as it was, and PbMessage's cached proImage and
     * medals are not refreshed.
     */
    public void setMessage(T message) {
        this.message = message;
    }

    public T getMessage() {
        return message;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 装饰pb类，钩子方法，子类可实现这个方法
     */
    public void decorate(){

    }

    /**
     * The momo id of the remote user: the sender, or the user the message is about.
     */
    public String getMomoId() {
        return getRemoteUserId2();
    }
}
