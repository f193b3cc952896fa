// Stand-in for the old Weibo SDK's VoiceObject (not served by any registry): a voice clip in a share message.
package com.sina.weibo.sdk.api;

public class VoiceObject extends BaseMediaObject {
}
