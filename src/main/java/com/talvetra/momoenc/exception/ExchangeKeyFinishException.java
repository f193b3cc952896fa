package com.talvetra.momoenc.exception;

/**
 * A new key was exchanged while the request was under way; it is sent again.
 */
public class ExchangeKeyFinishException extends Exception {

    public ExchangeKeyFinishException(String message) {
        super(message);
    }
}
