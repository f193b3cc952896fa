/*
 * Checked exception carrying an integer code along with its message. It extends IMJsonException
 * directly, so catching IMJErrorCodeException does not catch it.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.exception;

public class AuthErrorException extends IMJsonException {

    private static final long serialVersionUID = 8492456588019366614L;

    private int code = -1;
    
    public AuthErrorException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    /**
     * @return the code
     */
    public int getCode() {
        return code;
    }
    
}
