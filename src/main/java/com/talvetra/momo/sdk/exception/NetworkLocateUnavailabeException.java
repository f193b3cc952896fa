/*
 * Checked exception that carries only a message, thrown when network-based location cannot be
 * obtained.
 */
package com.talvetra.momo.sdk.exception;

public class NetworkLocateUnavailabeException extends Exception {

    private static final long serialVersionUID = -7468802739019779440L;

    public NetworkLocateUnavailabeException(String detailMessage) {
        super(detailMessage);
    }
}
