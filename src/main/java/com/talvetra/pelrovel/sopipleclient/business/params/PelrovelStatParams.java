package com.talvetra.pelrovel.sopipleclient.business.params;

import com.google.gson.annotations.SerializedName;
import com.talvetra.pelrovel.aidsopiple.business.params.BaseParams;

import java.util.List;
import java.util.Map;

public class PelrovelStatParams extends BaseParams{

    /**
     * Sent as "client_type"; stays 0 when the caller never sets it.
     */
    @SerializedName("client_type")
    private int clientType = 0;//客户端类型

    /**
     * Left null until set, and Gson's default serializer then drops the "stats" key entirely.
     */
    @SerializedName("stats")
    private List<StatEntity> stats;

    public PelrovelStatParams() {
        super();
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public List<StatEntity> getStats() {
        return stats;
    }

    public void setStats(List<StatEntity> stats) {
        this.stats = stats;
    }

    @Override
    public String toString() {
        return "PelrovelStatParams{" +
                "mClient_type=" + clientType +
                ", mStats='" + stats + '\'' +
                '}';
    }

    public static class StatEntity {

        private String name;
        private long time;
        private Map<String, String> values;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public Map<String, String> getValues() {
            return values;
        }

        public void setValues(Map<String, String> values) {
            this.values = values;
        }
    }

}
