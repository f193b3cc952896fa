package com.talvetra.pelrovel.api.beans;

import android.text.TextUtils;

public class StarRelayLinkReplaceInfo {
    private long elapsedRealtimeNanos;
    private long pkContinuedTime;
    private boolean ourTurn;

    public void setElapsedRealtimeNanos(long elapsedRealtimeNanos) {
        this.elapsedRealtimeNanos = elapsedRealtimeNanos;
    }

    public long getPkContinuedTime() {
        return pkContinuedTime;
    }

    public long getElapsedRealtimeNanos() {
        return elapsedRealtimeNanos;
    }

    public boolean getOurTurn() {
        return ourTurn;
    }

    public void setPkContinuedTime(long pkContinuedTime) {
        this.pkContinuedTime = pkContinuedTime;
    }

    public void setPkContinuedTime(String pkContinuedTime) {
        this.pkContinuedTime = TextUtils.isEmpty(pkContinuedTime) ? 0 : Long.parseLong(pkContinuedTime);
    }

    public void setOurTurn(boolean ourTurn) {
        this.ourTurn = ourTurn;
    }
}
