package com.talvetra.http;

/**
 * Told how many bytes the http calls send and receive.
 */
public interface ITrafficCounter {

    void addHttpBytes(long bytes);
}
