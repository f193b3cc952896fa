// Stand-in for the Weex engine's WXDomObject (com.taobao.weex, not served by any registry): one
// node of a page with its styles, attributes and events.
package com.taobao.weex.dom;

import java.util.ArrayList;
import java.util.List;

public class WXDomObject implements ImmutableDomObject {
    private final WXStyle styles = new WXStyle();
    private final WXAttr attrs = new WXAttr();
    private final List<String> events = new ArrayList<>();

    @Override
    public WXStyle p() {
        return styles;
    }

    @Override
    public WXAttr r() {
        return attrs;
    }

    @Override
    public Object u() {
        return events;
    }
}
