package com.talvetra.momo.sdk.exception;

/**
 * Checked exception that carries only a message, with no cause or code.
 */
public class GPSLocateUnavailabeException extends Exception {

    private static final long serialVersionUID = -7468802739019779440L;

    public GPSLocateUnavailabeException(String detailMessage) {
        super(detailMessage);
    }
}
