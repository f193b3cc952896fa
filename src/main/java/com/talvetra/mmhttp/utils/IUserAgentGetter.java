package com.talvetra.mmhttp.utils;

/**
 * Gives the User-Agent header of each request.
 */
public interface IUserAgentGetter {

    String getUserAgent();
}
