/*
 * Holds the details and timings of one HTTP call. The constructor sets the method label, and
 * callers fill the public fields directly. requestId starts as the string form of
 * NetUtils.getNetworkType().
 */
package com.talvetra.http;

import com.talvetra.mmutil.NetUtils;

public class NetLog {
    private final static String POST_METHOD = "post";
    private final static String GET_METHOD = "get";
    public String requestId = String.valueOf(NetUtils.getNetworkType());

    public String host;
    public String path;
    public String query;
    public String method;
    public String contentType;
    public String errorMessage;

    public long startTime;
    public long connectTime;
    public long sendTime;
    public long receiveTime;

    /**
     * A true hasBody gives "post" and false gives "get"; the constructor sets no other method
     * value.
     */
    public NetLog(boolean hasBody){
        if (hasBody){
            method = POST_METHOD;
        }else {
            method = GET_METHOD;
        }
    }
}
