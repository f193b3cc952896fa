package com.talvetra.pelrovel.sopiple.business.req;

import com.talvetra.pelrovel.sopiple.business.params.TestParams;
import com.talvetra.pelrovel.sopiple.business.res.TestResult;

public class TestReq extends BaseReq<TestParams, TestResult> {

    public TestReq() {
    }

    public TestReq(TestParams params) {
        super("test", params);
    }
}
