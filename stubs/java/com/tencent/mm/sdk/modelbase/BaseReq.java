// Stand-in for the old WeChat SDK's BaseReq (com.tencent.mm.sdk, not served; the served
// com.tencent.mm.opensdk has another package).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
