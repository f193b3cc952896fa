package com.talvetra.momoenc.exception;

/**
 * There is no key to encrypt the request with yet.
 */
public class EmptyEncKeyException extends Exception {

    public EmptyEncKeyException(String message) {
        super(message);
    }
}
