// Stand-in for the Weex engine's IWXRenderListener (com.taobao.weex, not served by any registry):
// a(instance, view) view created, a(instance, w, h) rendered, b(instance, w, h) refreshed,
// a(instance, errCode, msg) failed.
package com.taobao.weex;

import android.view.View;

public interface IWXRenderListener {
    void a(WXSDKInstance instance, View view);

    void a(WXSDKInstance instance, int width, int height);

    void b(WXSDKInstance instance, int width, int height);

    void a(WXSDKInstance instance, String errCode, String msg);
}
