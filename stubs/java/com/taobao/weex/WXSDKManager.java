// Stand-in for the Weex engine's WXSDKManager (com.taobao.weex, not served by any registry): d()
// is the manager, A() its pre-render adapter, which no host sets here.
package com.taobao.weex;

import com.taobao.weex.momo.prerender.IPrerenderAdapter;

public class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();

    private IPrerenderAdapter prerenderAdapter;

    public static WXSDKManager d() {
        return INSTANCE;
    }

    public IPrerenderAdapter A() {
        return prerenderAdapter;
    }
}
