package com.talvetra.pelrovel.sopiple.business.params;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * The helper's statistic events (helper_stat), as the helper's PelrovelStatParams sends them.
 */
public class PelrovelStatParams extends BaseParams {

    @SerializedName("client_type")
    private int clientType = 0;

    @SerializedName("stats")
    private List<StatEntity> stats;

    public int getClientType() {
        return clientType;
    }

    public List<StatEntity> getStats() {
        return stats;
    }

    @Override
    public String toString() {
        return "PelrovelStatParams{" +
                "client_type=" + clientType +
                ", stats=" + stats +
                '}';
    }

    public static class StatEntity {

        @SerializedName("name")
        private String eventName;

        private long time;

        @SerializedName("values")
        private Map<String, String> extras;

        public String getEventName() {
            return eventName;
        }

        public long getTime() {
            return time;
        }

        public Map<String, String> getExtras() {
            return extras;
        }

        @Override
        public String toString() {
            return "name=" + eventName + ",time=" + time + ",values=" + extras;
        }
    }
}
