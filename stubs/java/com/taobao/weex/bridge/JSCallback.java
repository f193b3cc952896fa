// Stand-in for the Weex engine's JSCallback (com.taobao.weex, not served by any registry): hands a
// result back to the page, once or kept for more calls.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
