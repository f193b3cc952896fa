/*
 * Declares an empty class that adds no state or behaviour.
 */
package com.talvetra.momo.sdk.exception;

public class UserNotCachedException {
}
