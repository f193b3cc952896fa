package com.talvetra.pelrovel.sopiple.business.res;

/**
 * Result of a request whose answer has no fields; ReqDispatcher sends no reply for it.
 */
public class NoResult extends BaseResult {
}
