// Stand-in for the Weex engine's WXGesture (com.taobao.weex, not served by any registry): turns a
// view's touches into page gesture events. No page listens here, so no touch is consumed.
package com.taobao.weex.ui.view.gesture;

import android.view.MotionEvent;
import android.view.View;

public class WXGesture implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
