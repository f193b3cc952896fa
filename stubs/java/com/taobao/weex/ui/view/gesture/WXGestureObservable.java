// Stand-in for the Weex engine's WXGestureObservable (com.taobao.weex, not served by any registry):
// a view that hands its touches to a WXGesture.
package com.taobao.weex.ui.view.gesture;

public interface WXGestureObservable {
    void registerGestureListener(WXGesture wxGesture);
}
