/*
 * Asks for several values by key in one "get" packet and collects the reply into a map. Keys are
 * added with addResult and joined into the "ns" field when the packet is sent. handlePacket reads
 * the reply and fills result or error before passing it on to WaitResultPacket. getResult sends
 * the packet and throws any stored error. The key list is carried through a Parcel after the base
 * fields, so the write order and the read order must match.
 */
package com.talvetra.framework.imjson.client.packet;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvetra.framework.imjson.client.AbsConnection;
import com.talvetra.framework.imjson.client.exception.IMJErrorCodeException;
import com.talvetra.framework.imjson.client.exception.IMJsonException;
import com.talvetra.mmutil.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 取值包
 */
public class GetResultPacket extends
        WaitResultPacket {
    public static final Parcelable.Creator<GetResultPacket> CREATOR = new Parcelable.Creator<GetResultPacket>() {

        public GetResultPacket newPacket(Parcel source) {
            return new GetResultPacket(source);
        }

        public GetResultPacket[] newPacketArray(int size) {
            return new GetResultPacket[size];
        }

        @Override
        public GetResultPacket createFromParcel(Parcel source) {
            return newPacket(source);
        }

        @Override
        public GetResultPacket[] newArray(int size) {
            return newPacketArray(size);
        }

    };

    /**
     * Created when the first requested key is found in a reply; this class never resets it.
     */
    private Map<String, Object> result = null;

    /**
     * Set by handlePacket and thrown by getResult. An "ec" error code replaces a not-found error.
     */
    private Exception error = null;

    private List<String> results = null;

    /**
     * <p>
     * 创建一个批量获取值数据包.
     */
    public GetResultPacket() {
        super();
        setAction("get");
        results = new ArrayList<String>();
    }

    protected GetResultPacket(Parcel in) {
        super(in);
        setAction("get");
        results = new ArrayList<String>();
        // Reads the key array that writeToParcel writes last, after the base class has read its
        // own fields.
        String[] keyArray = in.createStringArray();

        for (int i = 0; i < keyArray.length; i++) {

            results.add(i, keyArray[i]);
        }
    }

    public void addResult(String key) {

        results.add(key);
    }

    public void clearResults() {

        results.clear();
    }

    public List<String> getResults() {

        return results;
    }

    @Deprecated
    @Override
    public IMJPacket send(AbsConnection conn) throws Exception {
        // Keys are joined with commas, so ["name","age"] becomes ns="name,age". The field is
        // rebuilt on each send, so any keys added or cleared since the last send are included.
        setField("ns", StringUtils.join(results, ","));
        return super.send(conn);
    }

    /**
     * Sends the packet, then throws any error recorded by handlePacket; otherwise it returns the
     * map, which holds only the keys the reply carried.
     */
    public Map<String, Object> getResult(AbsConnection conn) throws Exception {
        send(conn);

        if (error != null) {
            throw error;
        }

        return result;
    }

    @Override
    public boolean handlePacket(IMJPacket packet) throws JSONException,
            Exception {

        // The reply's text lists the keys it answers, separated by commas. Each key's value is
        // read from the string field of the same name, and keys without such a field are skipped.
        // For example, text "a,b" with only field a="1" gives {a=1}.
        String rkey = packet.getText();
        if (!StringUtils.isEmpty(rkey)) {

            String[] ak = StringUtils.split(rkey, ",");
            for (String key : ak)
            {
                if ((rkey = packet.getStringField(key)) == null)
                    continue;

                if (result == null)
                    result = new HashMap<String, Object>();

                result.put(key, rkey);

            }

        }

        // Finding no key counts as not found, but an "ec" field takes precedence with its code and
        // its "em" message.
        if (result == null) {
            error = new IMJsonException("Result Not Found." + packet.getId());
        }
        if (packet.containsField("ec")) {

            error = new IMJErrorCodeException(packet.getIntField("ec"),
                packet.getStringField("em"));

        }

        return super.handlePacket(packet);
    }

    @Override
    public void readHeader(IMJPacket header) throws JSONException {
        super.readHeader(header);
        setSequenceId(getSequenceId());
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields come first and the keys last, which is the order the Parcel constructor
        // reads them.
        super.writeToParcel(dest, flags);

        String[] keyArray = new String[results.size()];
        for (int i = 0; i < results.size(); i++) {

            keyArray[i] = results.get(i);
        }

        dest.writeStringArray(keyArray);
    }
}
