// Stand-in for the Weex engine's WXAttr (com.taobao.weex, not served by any registry): a node's attributes.
package com.taobao.weex.dom;

import java.util.HashMap;

public class WXAttr extends HashMap<String, Object> {
}
