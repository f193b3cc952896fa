// Stand-in for the Weex engine's WXStyle (com.taobao.weex, not served by any registry): a node's styles.
package com.taobao.weex.dom;

import java.util.HashMap;

public class WXStyle extends HashMap<String, Object> {
}
