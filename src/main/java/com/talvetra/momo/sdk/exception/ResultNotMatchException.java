/*
 * Checked exception with only a no-argument constructor, so it carries no message.
 */
package com.talvetra.momo.sdk.exception;

public class ResultNotMatchException extends Exception {

    private static final long serialVersionUID = 5496765483363651825L;

    public ResultNotMatchException() {

    }
}
