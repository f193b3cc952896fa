package com.talvetra.momoenc.exception;

/**
 * An encrypted answer could not be decrypted with the current key.
 */
public class AesDecodeFaildException extends Exception {

    public AesDecodeFaildException(String message) {
        super(message);
    }
}
