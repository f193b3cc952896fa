/*
 * Carries a failure back to a message handler under the type name "error". It keeps a numeric
 * code, a text and the message that failed.
 */
package com.talvetra.pelrovel.media.ext.command.message;

import com.talvetra.pelrovel.media.ext.command.Message;

public class ErrorMessage extends Message {

    private int errorCode;
    private String errorMessage;
    private Message sourceMessage;

    public ErrorMessage(int errorCode, String errorMessage, Message sourceMessage) {
        super("error");
        this.errorCode  = errorCode;
        this.errorMessage = errorMessage;
        this.sourceMessage = sourceMessage;
    }

    /**
     * Returns the failed source message, not the error text.
     */
    @Override
    public Object getMessage() {
        return getSourceMessage();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Message getSourceMessage() {
        return sourceMessage;
    }
}
