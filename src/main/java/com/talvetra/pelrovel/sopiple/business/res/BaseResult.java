/*
 * Common supertype for every handler result, also holding the code value 1 that marks success.
 */
package com.talvetra.pelrovel.sopiple.business.res;

public abstract class BaseResult {

    public static final int SUCCESS = 1;

}
