package com.talvetra.pelrovel.sopiple.business.params;

public class ServerDisconnParams extends BaseParams {

    private String reason;

    public ServerDisconnParams(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "ServerDisconnParams{" +
                "reason=" + reason +
                '}';
    }
}
