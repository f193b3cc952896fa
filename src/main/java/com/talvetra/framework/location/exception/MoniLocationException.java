package com.talvetra.framework.location.exception;

/**
 * The location came from a mock provider.
 */
public class MoniLocationException extends Exception {

    public MoniLocationException(String message) {
        super(message);
    }
}
