// Stand-in for the old WeChat SDK's WXImageObject (com.tencent.mm.sdk, not served): an image file.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
}
