// Stand-in for the old Weibo SDK's Utility (not served by any registry): a fresh id for each media object.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
