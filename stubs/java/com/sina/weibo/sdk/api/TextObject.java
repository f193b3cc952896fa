// Stand-in for the old Weibo SDK's TextObject (not served by any registry): text of a share message.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
