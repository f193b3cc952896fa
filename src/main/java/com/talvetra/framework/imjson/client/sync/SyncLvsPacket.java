/*
 * A msg-fin packet whose lvs, once sent, are copied into SyncProperties as separate entries and
 * saved to disk. The packet can pass through a Parcel together with the properties it writes to.
 */
package com.talvetra.framework.imjson.client.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvetra.framework.imjson.client.AbsConnection;
import com.talvetra.framework.imjson.client.packet.IMJPacket;
import com.talvetra.framework.imjson.client.packet.WaitResultPacket;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncLvsPacket extends WaitResultPacket
{
    public SyncLvsPacket(SyncProperties properties)
    {
        super();
        this.properties = properties;
        setAction("msg-fin");
    }

    SyncProperties properties = null;

    JSONObject lvs = null;

    /**
     * If setField throws, the previous lvs is kept and the error is dropped.
     */
    public void setLvs(JSONObject lvs)
    {
        try
        {
            setField("lvs", lvs);
            this.lvs = lvs;
        }
        catch(JSONException e)
        {
        }
    }

    @Override
    public IMJPacket send(AbsConnection connection) throws Exception
    {
        // Properties are updated only after super.send returns, so a send that throws leaves them
        // unchanged. The stored "lvs" blob is cleared first, then each version becomes its own
        // key.
        IMJPacket result = super.send(connection);
        properties.setLvs(null);
        Iterator<String> keys = lvs.keys();
        while(keys.hasNext())
        {
            String key = keys.next();
            properties.setValue(key, lvs.get(key));
        }
        try
        {
            // A save failure is only printed, so the send result is still returned and the new
            // values stay in memory.
            properties.save();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The properties and then lvs travel through the parcel, in the order writeToParcel writes
     * them.
     */
    protected SyncLvsPacket(Parcel source)
    {
        super(source);
        // SyncProperties restores itself by reopening its file from the path, so only values
        // already saved reach the other side.
        properties = source.readParcelable(SyncProperties.class.getClassLoader());
        String lvsString = source.readString();
        // A null or unparsable string leaves lvs null.
        if(lvsString != null)
        {
            try
            {
                lvs = new JSONObject(lvsString);
            }
            catch(JSONException e)
            {
            }
        }
        setAction("msg-fin");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(properties, 0);
        dest.writeString(lvs == null ? null : lvs.toString());
    }

    public static final Parcelable.Creator<SyncLvsPacket> CREATOR = new Parcelable.Creator<SyncLvsPacket>()
    {
        @Override
        public SyncLvsPacket createFromParcel(Parcel source)
        {
            return new SyncLvsPacket(source);
        }

        @Override
        public SyncLvsPacket[] newArray(int size)
        {
            return new SyncLvsPacket[size];
        }
    };
}
