/*
 * Checked exception that carries only a message, for authentication failures.
 */
package com.talvetra.momo.sdk.exception;

public class MomoAuthException extends Exception {

    private static final long serialVersionUID = 5169167664949923123L;

    public MomoAuthException(String detailMessage) {
        super(detailMessage);
    }
}
