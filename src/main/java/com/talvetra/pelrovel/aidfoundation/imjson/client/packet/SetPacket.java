/*
 * Request with action "set" and a namespace under "ns" that waits for a reply and turns an error
 * code in that reply into an exception. handle runs when the reply arrives, records any "ec"/"em"
 * pair and then lets WaitResultPacket wake the sender. sendAndThrow then rethrows that error on
 * the calling thread.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.packet;

import android.os.Parcel;

import com.talvetra.pelrovel.aidfoundation.imjson.client.AbsConnection;
import com.talvetra.pelrovel.aidfoundation.imjson.client.exception.IMJErrorCodeException;

import org.json.JSONException;

public class SetPacket extends WaitResultPacket {

    /**
     * Set only by handle and not parceled, so a copy read from a parcel starts with no error.
     */
    private Exception error = null;

    public SetPacket() {
        setAction("set");
        setNamespace("");
    }

    public void setNamespace(String ns){
        try {
            put("ns", (Object) ns);
        } catch (JSONException e) {}
    }

    public static final Creator<SetPacket> CREATOR = new Creator<SetPacket>() {
        @Override
        public SetPacket createFromParcel(Parcel source) {
            return new SetPacket(source);
        }

        @Override
        public SetPacket[] newArray(int size) {
            return new SetPacket[size];
        }
    };

    protected SetPacket(Parcel source){
        super(source);
        setAction("set");
        // Puts the namespace read back from the content into place again; optString yields an
        // empty string when "ns" is absent.
        setNamespace(optString("ns"));
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    @Deprecated
    public IMJPacket send(AbsConnection connection) throws Exception {
        return super.send(connection);
    }

    public void sendAndThrow(AbsConnection connection)  throws Exception {
        super.send(connection);
        if(error != null){
            throw error;
        }
    }

    @Override
    public boolean handle(IMJPacket response) throws JSONException, Exception {
        if(response.has("ec")){
            error = new IMJErrorCodeException(response.getInt("ec"), response.optString("em"));
        }

        return super.handle(response);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
    }

}
