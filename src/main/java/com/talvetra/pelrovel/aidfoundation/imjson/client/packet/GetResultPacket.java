/*
 * Asks for a set of named values and collects the reply into a map. When the packet is sent, the
 * keys added with addKey are joined with commas into field "ns". The reply's body lists names
 * again, and handle copies each named field of the reply into result. handle records an error when
 * nothing matched or when the reply carries an "ec" code. getResult chains these steps and either
 * throws that error or returns the map. Keys travel through a Parcel as a string array written
 * after the parent's data and read back in the same order.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.packet;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvetra.pelrovel.aidfoundation.imjson.client.AbsConnection;
import com.talvetra.pelrovel.aidfoundation.imjson.client.exception.IMJErrorCodeException;
import com.talvetra.pelrovel.aidfoundation.imjson.client.exception.IMJsonException;
import com.talvetra.pelrovel.foundation.imjson.client.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class GetResultPacket extends WaitResultPacket {

    public GetResultPacket() {
        setAction("get");
        this.keys = new ArrayList<>();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        String[] keyArray = new String[keys.size()];
        for (int j = 0; j < keys.size(); j++) {
            keyArray[j] = keys.get(j);
        }
        parcel.writeStringArray(keyArray);
    }

    public static final Parcelable.Creator<GetResultPacket> CREATOR = new Parcelable.Creator<GetResultPacket>() {
        @Override
        public GetResultPacket[] newArray(int size) {
            return new GetResultPacket[size];
        }

        @Override
        public GetResultPacket createFromParcel(Parcel in) {
            return new GetResultPacket(in);
        }
    };

    protected GetResultPacket(Parcel in) {
        super(in);
        setAction("get");
        this.keys = new ArrayList<>();
        String[] keyArray = in.createStringArray();
        for (int i = 0; i < keyArray.length; i++) {
            keys.add(i, keyArray[i]);
        }
    }

    private Map<String, Object> result = null;
    private Exception error = null;
    /**
     * Field initializers run right after the parent constructor and before the constructor bodies
     * above, so this null does not undo the lists those bodies create.
     */
    private List<String> keys = null;

    public void addKey(String key) {
        this.keys.add(key);
    }

    public void clearKeys() {
        this.keys.clear();
    }

    public List<String> getKeys() {
        return keys;
    }

    @Override
    @Deprecated
    public IMJPacket send(AbsConnection conn) throws Exception {
        // Rebuilt from the current keys on every send; keys a and b give "a,b".
        put("ns", (Object) StringUtils.join(keys, ","));
        return super.send(conn);
    }

    /**
     * send puts the keys into "ns", and the parent send drives handle, which fills result or
     * error. An error is thrown instead of returning the map.
     */
    public Map<String, Object> getResult(AbsConnection conn) throws Exception {
        send(conn);
        if (error != null) {
            throw error;
        }
        return result;
    }

    @Override
    public boolean handle(IMJPacket jpacket) throws JSONException, Exception {
        // Each comma-separated name in the body maps to the reply's field of that name.
        String content = jpacket.getBody();
        if (!StringUtils.isEmpty(content)) {
            String[] nses = StringUtils.split(content, ",");
            for (String ns : nses) {
                String body = jpacket.optString(ns, null);
                if (body != null) {
                    if (result == null) {
                        result = new HashMap<>();
                    }
                    result.put(ns, body);
                }
            }
        }
        // The "ec" check comes last, so an error code replaces the not-found error and also wins
        // over found values. A reply with a=x and an ec still makes getResult throw.
        if (result == null) {
            error = new IMJsonException("Result Not Found." + jpacket.getContent());
        }
        if (jpacket.has("ec")) {
            error = new IMJErrorCodeException(jpacket.optInt("ec"), jpacket.optString("em"));
        }
        return super.handle(jpacket);
    }

    @Override
    public void onSent(IMJPacket packet) throws JSONException {
        super.onSent(packet);
        setPacketId(getId());
    }

}
