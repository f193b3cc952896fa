package com.talvetra.pelrovel.sopiple.business.params;

import com.google.gson.annotations.SerializedName;

/**
 * The helper asks the anchor to start pushing: what it pushes (camera, screen, ...) and where.
 */
public class HelperStartPushParams extends BaseParams {

    @SerializedName("client_type")
    private int clientType;

    @SerializedName("push_type")
    private int screenType;

    private String host;

    @SerializedName("url")
    private String dstUrl;

    @SerializedName("url_v6")
    private String dstUrlV6;

    @SerializedName("bp_auth")
    private String bpAuth;

    public int getClientType() {
        return clientType;
    }

    public int getScreenType() {
        return screenType;
    }

    /**
     * The push type, answered back as the result's code.
     */
    public int getCode() {
        return screenType;
    }

    public String getHost() {
        return host;
    }

    public String getDstUrl() {
        return dstUrl;
    }

    public String getDstUrlV6() {
        return dstUrlV6;
    }

    public String getBpAuth() {
        return bpAuth;
    }

    @Override
    public String toString() {
        return "HelperStartPushParams{" +
                "client_type=" + clientType +
                ",push_type=" + screenType +
                ",host=" + host +
                ",url=" + dstUrl +
                '}';
    }
}
