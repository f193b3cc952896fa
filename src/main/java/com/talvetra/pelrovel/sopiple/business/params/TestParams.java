/*
 * Test parameters holding one String, readable only within this package since the field is
 * package-private and has no getter.
 */
package com.talvetra.pelrovel.sopiple.business.params;

public class TestParams extends BaseParams {

    String value;

    public TestParams(String value){
        this.value = value;
    }

}
