// Stand-in for the old WeChat SDK's WXVideoObject (com.tencent.mm.sdk, not served): a video link.
package com.tencent.mm.sdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
