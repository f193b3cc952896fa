package com.talvetra.momoenc.exception;

/**
 * The server asks for the request again with a token.
 */
public class RepostWithTokenException extends Exception {

    public RepostWithTokenException(String message) {
        super(message);
    }
}
