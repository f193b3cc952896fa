/*
 * Answers the debugging test request with a fixed TestResult and logs each call.
 */
package com.talvetra.pelrovel.aidsopiple.business.handler;

import static com.talvetra.pelrovel.aidsopiple.business.constant.ReqConstant.REQ_TEST;

import android.util.Log;

import com.talvetra.pelrovel.aidsopiple.business.req.TestReq;
import com.talvetra.pelrovel.aidsopiple.business.res.TestResult;

public class TestReqHandler extends ReqHandler<TestReq, TestResult> {
    @Override
    public TestResult onHandleReq(TestReq req) {
        // Logs at error level under the tag piple every time a test request arrives.
        Log.e("piple", "test");
        // The result value is constant. The request is ignored.
        return new TestResult(1);
    }

    @Override
    public String getReqType() {
        return REQ_TEST;
    }
}
