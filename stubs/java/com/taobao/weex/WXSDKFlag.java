// Stand-in for the Weex engine's WXSDKFlag (com.taobao.weex, not served by any registry): c() says
// whether native (interpreter) rendering is on, which it never is here.
package com.taobao.weex;

public class WXSDKFlag {

    public static boolean c() {
        return false;
    }
}
