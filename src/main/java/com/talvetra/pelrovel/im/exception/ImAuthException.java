/*
 * A message-only subtype of IMPbException, so handlers of that base type also catch it.
 */
package com.talvetra.pelrovel.im.exception;

import com.talvetra.im.client.exception.IMPbException;

public class ImAuthException extends IMPbException {

    public ImAuthException(String message) {
        super(message);
    }
}
