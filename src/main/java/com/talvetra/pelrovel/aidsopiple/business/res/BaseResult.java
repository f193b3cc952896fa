/*
 * Root of every result type; SUCCESS gives the success status value 1.
 */
package com.talvetra.pelrovel.aidsopiple.business.res;

/**
 * 结果基类
 */

public abstract class BaseResult {
    public static final int SUCCESS = 1;
}
