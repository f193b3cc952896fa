/*
 * Declares an empty class with no members in the sdkAdapters package.
 */
package com.talvetra.pelrovel.sdkAdapters;

public class tmp {
}
