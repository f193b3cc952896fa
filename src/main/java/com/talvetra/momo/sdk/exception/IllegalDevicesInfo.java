/*
 * Checked exception with only the implicit no-argument constructor, so it has no message.
 */
package com.talvetra.momo.sdk.exception;

public class IllegalDevicesInfo extends Exception {

    private static final long serialVersionUID = -2151038286895363241L;
}
