/*
 * Exception for a missing network connection, with a caller message or a fixed Chinese default.
 */
package com.talvetra.momo.sdk.exception;

public class NetworkUnavailableException extends HttpBaseException {

    private static final long serialVersionUID = 1L;

    public NetworkUnavailableException(String message) {
        super(message);
    }

    public NetworkUnavailableException() {
        super("当前网络不可用，请检查");
    }

}
