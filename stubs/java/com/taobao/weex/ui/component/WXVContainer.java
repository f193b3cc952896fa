// Stand-in for the Weex engine's WXVContainer (com.taobao.weex, not served by any registry): a
// component with children; aw() is their count and c(index) one of them.
package com.taobao.weex.ui.component;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

import java.util.ArrayList;
import java.util.List;

public abstract class WXVContainer extends WXComponent {
    protected final List<WXComponent> children = new ArrayList<>();

    public WXVContainer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
        super(instance, dom, parent, instanceId, isLazy);
    }

    public WXVContainer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isRoot) {
        super(instance, dom, parent, isRoot);
    }

    public WXVContainer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    public int aw() {
        return children.size();
    }

    public WXComponent c(int index) {
        return children.get(index);
    }
}
