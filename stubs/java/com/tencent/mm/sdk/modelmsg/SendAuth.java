// Stand-in for the old WeChat SDK's SendAuth (com.tencent.mm.sdk, not served): a login request.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
