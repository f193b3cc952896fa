/*
 * Builds a "msgst" request that waits for a reply. It can carry a state under "st", a JSON array
 * of message IDs under "msgid" and an unread count under "unread". Each setter writes its key on
 * its own, so callers set only the fields they need. A packet rebuilt from a parcel has its action
 * set back to "msgst".
 */
package com.talvetra.framework.imjson.client.packet;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;

public class MsgStatePacket extends WaitResultPacket {
    public MsgStatePacket()
    {
        setAction("msgst");
    }

    public MsgStatePacket(String id)
    {
        super(id);
        setAction("msgst");
    }

    public void setState(String state)
    {
        try {
            put("st",(Object) state);
        } catch (JSONException ex)
        {
        }
    }

    /**
     * Null entries are dropped, so {"a", null, "b"} stores ["a","b"]. An empty array stores an
     * empty list, and a null array throws from the for-each loop.
     */
    public void setMessageIds(String[] msgIds)
    {
        JSONArray array = new JSONArray();
        for(String msgId:msgIds)
        {
            if(msgId!=null)
            {
                array.put(msgId);
            }
        }

        try {
            put("msgid",array);
        } catch (JSONException ex)
        {

        }
    }

    public void setUnread(int unreadCount)
    {
        try {
            put("unread",unreadCount);
        } catch (JSONException e) {
        }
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected MsgStatePacket(Parcel in) {
        super(in);
        setAction("msgst");
    }
}
