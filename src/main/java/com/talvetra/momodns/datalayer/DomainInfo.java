/*
 * Holds one resolved host entry (a domain, the network it was resolved on, its addresses and a
 * lifetime) and converts it to and from a compact JSON string. The id joins domain and network, so
 * one domain gets a separate entry per network, and equality is decided by that id.
 * HostDataManager keys its memory and disk caches by the id and rebuilds stored entries with the
 * id constructor followed by fromJson.
 */
package com.talvetra.momodns.datalayer;

import android.text.TextUtils;

import com.talvetra.momodns.utils.DnsLogger;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainInfo {
    /**
     * Lifetime in seconds. expireTime is an absolute time in epoch seconds, set to now plus ttl by
     * the four-argument constructor and by setTtl.
     */
    private int ttl;
    private long expireTime;

    private String id;
    private String domain;
    private String network = "";

    private String[] backIps;
    private String[] localIps;


    public DomainInfo(String id) {
        this.id = id;
    }

    /**
     * With no network the id equals the domain, so "a.example" gets id "a.example"; ttl and
     * expireTime stay 0.
     */
    public DomainInfo(String domain, String[] ips) {
        this.domain = domain;
        this.backIps = ips;
        this.network = "";
        this.id = domain + network;
    }

    public DomainInfo(String domain, String[] ips, String network, int ttl) {
        this.domain = domain;
        this.backIps = ips;
        this.network = network;
        this.ttl = ttl;
        // An entry created at epoch second T with ttl 600 gets expireTime T + 600.
        this.expireTime = System.currentTimeMillis() / 1000 + ttl;
        this.id = domain + this.network;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getNetwork() {
        return network;
    }

    /**
     * Changing network or domain leaves id as it was.
     */
    public void setNetwork(String network) {
        this.network = network;
    }

    public String[] getBackIps() {
        return backIps;
    }

    public void setBackIps(String[] backIps) {
        this.backIps = backIps;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
        this.expireTime = System.currentTimeMillis() / 1000 + ttl;
    }

    public long getExpireTime() {
        return expireTime;
    }

    /**
     * Sets the expiry directly and leaves ttl unchanged.
     */
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String[] getLocalIps() {
        return localIps;
    }

    public void setLocalIps(String[] localIps) {
        this.localIps = localIps;
    }

    /**
     * Writes only domain, network, ttl, expireTime and backIps under short keys, so id and
     * localIps are not stored. Returns null if building the JSON fails.
     */
    public String toJson() {

        try {
            JSONObject jo = new JSONObject();
            jo.put("d", domain);
            jo.put("n", network);
            jo.put("tl", ttl);
            jo.put("et", expireTime);

            JSONArray ja = new JSONArray();
            for (String ip : backIps) {
                ja.put(ip);
            }
            jo.put("ips", ja);
            return jo.toString();
        } catch (JSONException e) {
            DnsLogger.logError("DomainInfo toJson", e);
        }

        return null;
    }

    /**
     * A null or empty string leaves the object untouched. Missing keys give empty strings or 0,
     * backIps keeps its old value when "ips" is absent, and id is never set here.
     */
    public void fromJson(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jo = new JSONObject(data);
                domain = jo.optString("d");
                network = jo.optString("n");
                ttl = jo.optInt("tl");
                expireTime = jo.optLong("et");

                JSONArray ja = jo.optJSONArray("ips");
                if (ja != null) {
                    backIps = new String[ja.length()];
                    for (int i = 0; i < ja.length(); i++) {
                        backIps[i] = ja.getString(i);
                    }
                }
            } catch (JSONException e) {
                DnsLogger.logError("DomainInfo fromJson", e);
            }

        }
    }

    /**
     * Two entries with the same id are equal even if their addresses differ, and TextUtils.equals
     * also treats two null ids as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof DomainInfo && TextUtils.equals(((DomainInfo) o).id, this.id)) {
            return true;
        } else {
            return super.equals(o);
        }
    }

    @Override
    public String toString() {
        return "DomainInfo{" +
                "ttl=" + ttl +
                ", expireTime=" + expireTime +
                ", id='" + id + '\'' +
                ", domain='" + domain + '\'' +
                ", network='" + network + '\'' +
                ", backIps=" + Arrays.toString(backIps) +
                ", localIps=" + Arrays.toString(localIps) +
                '}';
    }
}
