// Stand-in for the Weex engine's WXComponent (com.taobao.weex, not served by any registry), in the
// shortened member names that its callers use: b(context) makes the host view, K() returns it,
// a(key, value) sets a property (false when the key is unknown), A() is the node, B_() its ref,
// o() the list cell that holds it. No engine runs here to create host views or list cells, so
// K() and o() give null.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.ImmutableDomObject;
import com.taobao.weex.dom.WXDomObject;

public abstract class WXComponent {
    private final WXSDKInstance instance;
    private final WXDomObject domObject;
    private final WXVContainer parent;
    private final String instanceId;

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
        this.instance = instance;
        this.domObject = dom;
        this.parent = parent;
        this.instanceId = instanceId;
    }

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isRoot) {
        this(instance, dom, parent, instance != null ? instance.B() : null, false);
    }

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        this(instance, dom, parent, false);
    }

    protected abstract View b(Context context);

    public View K() {
        return null;
    }

    protected boolean a(String key, Object param) {
        return false;
    }

    public ImmutableDomObject A() {
        return domObject;
    }

    public String B_() {
        return String.valueOf(System.identityHashCode(this));
    }

    public WXComponent o() {
        return null;
    }
}
