package com.talvetra.pelrovel.foundation.imjson.client.packet;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * A JSON packet of the IM protocol: a JSON object whose "_" is the action and "id" the packet id.
 * On the wire it is framed as 1, header, 2, UTF-8 body, 3, 4; the body is the JSON text.
 */
public class IMJPacket extends JSONObject implements Packet, Parcelable {

    public static final String KEY_ACTION = "_";
    public static final String KEY_ID = "id";
    public static final String KEY_NS = "ns";

    public static final Creator<IMJPacket> CREATOR = new Creator<IMJPacket>() {
        @Override
        public IMJPacket createFromParcel(Parcel source) {
            return new IMJPacket(source);
        }

        @Override
        public IMJPacket[] newArray(int size) {
            return new IMJPacket[size];
        }
    };

    public IMJPacket() {
        super();
    }

    public IMJPacket(String json) throws JSONException {
        super(json);
    }

    /**
     * Reads the JSON text that writeToParcel wrote; unreadable text leaves the packet empty.
     */
    protected IMJPacket(Parcel source) {
        super();
        String json = source.readString();
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                java.util.Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    put(key, object.get(key));
                }
            } catch (JSONException ignored) {
            }
        }
    }

    public static IMJPacket parse(String content) throws JSONException {
        return new IMJPacket(content);
    }

    public String getAction() {
        return optString(KEY_ACTION, null);
    }

    public void setAction(String action) {
        try {
            put(KEY_ACTION, action);
        } catch (JSONException ignored) {
        }
    }

    public String getId() {
        return optString(KEY_ID, null);
    }

    public void setId(String id) {
        try {
            put(KEY_ID, id);
        } catch (JSONException ignored) {
        }
    }

    /**
     * A reply carries the id of the packet it answers.
     */
    public void setReplyId(String id) {
        setId(id);
    }

    public String getNsValue() {
        return optString(KEY_NS, null);
    }

    @Override
    public String getContent() {
        return toString();
    }

    /**
     * A JSON packet has no header.
     */
    @Override
    public byte[] getHeader(int start) {
        return null;
    }

    @Override
    public byte[] getBody() {
        try {
            return getContent().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return getContent().getBytes();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toString());
    }
}
