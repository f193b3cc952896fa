// Stand-in for the Weex engine's WXModule (com.taobao.weex, not served by any registry): the base
// of a native module that pages call.
package com.taobao.weex.common;

public abstract class WXModule {

    /** The engine calls this when the page's activity is destroyed. */
    public void onActivityDestroy() {
    }
}
