package com.talvetra.momoenc.exception;

/**
 * The request could not be encrypted with the current key.
 */
public class AesEncodeFaildException extends Exception {

    public AesEncodeFaildException(String message) {
        super(message);
    }
}
