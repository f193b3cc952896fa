/*
 * Wraps one test string, stored as given, with no accessors.
 */
package com.talvetra.pelrovel.aidsopiple.business.params;

public class TestParams extends BaseParams {

    String test = null;

    public TestParams(String test) {
        this.test = test;
    }
}
