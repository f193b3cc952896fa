// Stand-in for the old WeChat SDK's WXWebpageObject (com.tencent.mm.sdk, not served): a web page.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
