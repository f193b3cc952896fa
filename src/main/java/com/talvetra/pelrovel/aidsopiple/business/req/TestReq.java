/*
 * Request that sends TestParams under req_type "test" and expects a TestResult holding a single
 * success code.
 */
package com.talvetra.pelrovel.aidsopiple.business.req;

import com.talvetra.pelrovel.aidsopiple.business.params.TestParams;
import com.talvetra.pelrovel.aidsopiple.business.res.TestResult;

public class TestReq extends BaseReq<TestParams, TestResult> {
    public TestReq() {
    }

    public TestReq(TestParams params) {
        super("test", params);
    }
}
