/*
 * Checked exception type carrying the fixed error code constant 100.
 */
package com.talvetra.pelrovel.foundation.http;

public class ApiSecurityException extends Exception {
    public static final int ERROR_CODE = 100;
}
