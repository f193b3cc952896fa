// Stand-in for the old WeChat SDK's WXMediaMessage (com.tencent.mm.sdk, not served): one shared item.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
