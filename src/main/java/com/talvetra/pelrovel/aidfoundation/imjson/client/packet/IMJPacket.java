package com.talvetra.pelrovel.aidfoundation.imjson.client.packet;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

/**
 * A JSON packet of the IM protocol: a JSON object whose "_" is the type (action) and "id" the
 * packet id. It is sent as its UTF-8 JSON text with no header.
 */
public class IMJPacket extends JSONObject implements Packet, Parcelable {

    public static final String KEY_TYPE = "_";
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
                Iterator<String> keys = object.keys();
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

    public String getType() {
        return optString(KEY_TYPE, null);
    }

    public void setType(String type) {
        try {
            put(KEY_TYPE, type);
        } catch (JSONException ignored) {
        }
    }

    public String getAction() {
        return getType();
    }

    public void setAction(String action) {
        setType(action);
    }

    public String getId() {
        return optString(KEY_ID, null);
    }

    public String getPacketId() {
        return getId();
    }

    public void setPacketId(String packetId) {
        try {
            put(KEY_ID, packetId);
        } catch (JSONException ignored) {
        }
    }

    /**
     * The namespaces text of a reply.
     */
    public String getBody() {
        return optString(KEY_NS, null);
    }

    @Override
    public String getContent() {
        return toString();
    }

    /**
     * The JSON object under key, or null.
     */
    public JSONObject getContent(String key) {
        return optJSONObject(key);
    }

    /**
     * A JSON packet has no header.
     */
    @Override
    public byte[] encode(int protocol) {
        return null;
    }

    @Override
    public byte[] toBytes() {
        try {
            return getContent().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return getContent().getBytes();
        }
    }

    /**
     * Called after the connection sent the packet; subclasses keep their id in step.
     */
    public void onSent(IMJPacket packet) throws JSONException {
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
