/*
 * Empty result type for requests whose reply carries no data.
 */
package com.talvetra.pelrovel.aidsopiple.business.res;

public class NoResult extends BaseResult{
}
