// Stand-in for the Weex engine's ImmutableDomObject (com.taobao.weex, not served by any registry):
// p() styles, r() attributes, u() events of a node.
package com.taobao.weex.dom;

public interface ImmutableDomObject {
    WXStyle p();

    WXAttr r();

    Object u();
}
