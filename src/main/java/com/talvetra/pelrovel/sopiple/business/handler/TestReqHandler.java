/*
 * Answers the test command with a TestResult holding 1 and logs at error level under the tag
 * "piple".
 */
package com.talvetra.pelrovel.sopiple.business.handler;

import static com.talvetra.pelrovel.sopiple.business.constant.ReqConstant.TEST;

import android.util.Log;

import com.talvetra.pelrovel.sopiple.business.req.TestReq;
import com.talvetra.pelrovel.sopiple.business.res.TestResult;

public class TestReqHandler extends ReqHandler<TestReq, TestResult> {

    @Override
    public TestResult handle(TestReq req) {
        Log.e("piple","test");
        return new TestResult(1);
    }

    @Override
    public String getCommand() {
        return TEST;
    }
}
