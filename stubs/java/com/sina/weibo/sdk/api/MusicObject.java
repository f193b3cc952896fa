// Stand-in for the old Weibo SDK's MusicObject (not served by any registry): music in a share message.
package com.sina.weibo.sdk.api;

public class MusicObject extends BaseMediaObject {
}
