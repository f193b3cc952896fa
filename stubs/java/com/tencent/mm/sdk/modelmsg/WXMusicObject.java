// Stand-in for the old WeChat SDK's WXMusicObject (com.tencent.mm.sdk, not served): a music link.
package com.tencent.mm.sdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;
}
