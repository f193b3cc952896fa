/*
 * Describes a stream status report: a client type plus a nested StatEntity with a type code and a
 * stream info string. Gson reads and writes each field under the JSON key given by its
 * SerializedName.
 */
package com.talvetra.pelrovel.aidsopiple.business.params;

import com.google.gson.annotations.SerializedName;

public class StreamStatParams extends BaseParams {

    /**
     * These three codes match the StatEntity type values: 0 start, 1 watch, 2 stop.
     */
    public static final int STAT_PUSH_AID_START = 0;
    public static final int STAT_PUSH_AID_WATCH = 1;
    public static final int stat_push_AID_STOP = 2;

    /**
     * SerializedName maps the JSON key client_type onto this m-prefixed field.
     */
    @SerializedName(value = "client_type")
    private int mClient_type = 0;

    public int getClient_type() {
        return mClient_type;
    }

    public void setClient_type(int client_type) {
        this.mClient_type = client_type;
    }


    /**
     * Stays null until setStats or deserialization fills it. In that case toString prints null.
     */
    @SerializedName(value = "stats")
    private StatEntity mStats;

    public StatEntity getStats() {
        return mStats;
    }

    public void setStats(StatEntity mStats) {
        this.mStats = mStats;
    }

    public static class StatEntity {
        //0 start 1 watch 2 stop
        @SerializedName(value = "type")
        private int type = 0;
        @SerializedName(value = "streamInfo")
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
            return "type=" + type + ",streamInfo=" + streamInfo;
        }

    }

    @Override
    public String toString() {
        // For example, client type 0, stats type 1 and streamInfo s give
        // StreamStatParams{client_type=0, mStats={type=1,streamInfo=s}}.
        return "StreamStatParams{" +
                "client_type=" + mClient_type +
                ", mStats={" + mStats +
                "}}";
    }
}
