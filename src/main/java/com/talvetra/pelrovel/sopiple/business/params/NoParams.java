package com.talvetra.pelrovel.sopiple.business.params;

/**
 * Params of a request that carries none.
 */
public class NoParams extends BaseParams {
}
