/*
 * Result holding a single success code, fixed by the constructor and without accessors.
 */
package com.talvetra.pelrovel.aidsopiple.business.res;

public class TestResult extends BaseResult{
    private int success;

    public TestResult(int success) {
        this.success = success;
    }
}
