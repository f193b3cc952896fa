/*
 * Stream statistics a client reports, made of a client type and one nested StatEntity, with Gson
 * reading them from keys client_type and stats. StatEntity holds a type number defaulting to
 * TYPE_0 and a free-form streamInfo string.
 */
package com.talvetra.pelrovel.sopiple.business.params;

import com.google.gson.annotations.SerializedName;

public class StreamStatParams extends BaseParams {

    /**
     * Type codes; TYPE_0 is the default for StatEntity.type.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;

    @SerializedName("client_type")
    private int clientType = 0;

    /**
     * Null until setStats is called or Gson fills it from the stats key.
     */
    @SerializedName("stats")
    private StatEntity mStats;

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public StatEntity getStats() {
        return mStats;
    }

    /**
     * Returns the same field as getStats.
     */
    public StatEntity getStat() {
        return mStats;
    }

    public void setStats(StatEntity stats) {
        mStats = stats;
    }

    /**
     * Client type 1 with a StatEntity of type 0 and null streamInfo prints
     * StreamStatParams{client_type=1, mStats={type=0,streamInfo=null}}; a null mStats prints
     * mStats={null}}.
     */
    @Override
    public String toString() {
        return "StreamStatParams{" +
                "client_type=" + clientType +
                ", mStats={" + mStats +
                "}}";
    }

    /**
     * Static, so Gson and callers can create it without an outer StreamStatParams instance.
     */
    public static class StatEntity {
        @SerializedName("type")
        private int type = TYPE_0;
        @SerializedName("streamInfo")
        private String streamInfo;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getStreamInfo() {
            return streamInfo;
        }

        public void setStreamInfo(String streamInfo) {
            this.streamInfo = streamInfo;
        }

        @Override
        public String toString() {
            return "type=" + type
                    + ",streamInfo=" + streamInfo;
        }
    }


}
