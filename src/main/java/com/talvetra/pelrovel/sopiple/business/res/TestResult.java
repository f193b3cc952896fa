/*
 * Test result holding one int, set to 1 by TestReqHandler and kept package-private with no getter.
 */
package com.talvetra.pelrovel.sopiple.business.res;

public class TestResult extends BaseResult {

     int value;

    public TestResult(int value) {
        this.value = value;
    }
}
