/*
 * String constants for error codes, with EMPTY standing for no code.
 */
package com.talvetra.liveaid.config;

public interface ErrorType {
    String EMPTY = "";

    String CODE_E0001 = "e0001";
    String CODE_E0004 = "e0004";
    String CODE_E0005 = "e0005";
    String CODE_E0006 = "e0006";
    String CODE_E0007 = "e0007";
}
