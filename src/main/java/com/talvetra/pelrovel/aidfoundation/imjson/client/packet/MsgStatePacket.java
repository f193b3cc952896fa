/*
 * Builds a message-state request with action "msgst" that carries a state string under "st",
 * message IDs under "msgid" and an unread count under "unread". It extends WaitResultPacket, so it
 * is sent and awaited like any packet that expects a reply. Every constructor sets the action,
 * including the parcel one, so a restored copy keeps it.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.packet;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @description 消息状态
 */

public class MsgStatePacket extends WaitResultPacket
{

    public void setState(String state)
    {
        try {
            put("st", (Object) state);
        } catch (JSONException e) {}
    }

    public void setMsgIds(String[] msgId)
    {
        JSONArray ids = new JSONArray();
        // Null entries are dropped, so {"a", null, "b"} is stored as ["a","b"].
        for(String id : msgId){
            if(id != null){
                ids.put(id);
            }
        }
        try {
            put("msgid",ids);
        } catch (JSONException e) {}
    }

    public void setUnread(int count){
        try {
            put("unread",count);
        } catch (JSONException e) {}
    }

    public MsgStatePacket() {
        super();
        setAction("msgst");
    }

    public MsgStatePacket(String packetId) {
        super(packetId);
        setAction("msgst");

    }

    public static final Creator<MsgStatePacket> CREATOR = new Creator<MsgStatePacket>() {
        @Override
        public MsgStatePacket createFromParcel(Parcel source) {
            return new MsgStatePacket(source);
        }

        @Override
        public MsgStatePacket[] newArray(int size) {
            return new MsgStatePacket[size];
        }
    };

    protected MsgStatePacket(Parcel source){
        super(source);
        setAction("msgst");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
    }

}
