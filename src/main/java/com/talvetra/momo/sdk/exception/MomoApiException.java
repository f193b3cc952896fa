package com.talvetra.momo.sdk.exception;

/**
 * The share api can't be used: the client is missing, too old or not genuine.
 */
public class MomoApiException extends Exception {

    public MomoApiException(String message) {
        super(message);
    }
}
