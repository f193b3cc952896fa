package com.talvetra.liveaid.module.screen.popwindow;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ScreenParamPopWindow$AjcClosure1 extends AroundClosure {

    public ScreenParamPopWindow$AjcClosure1(Object[] args) {
        super(args);
    }

    /**
     * The args are ignored. The state array is unpacked in the order show(View) built it: window,
     * anchor, join point. Both sides must keep that order.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ScreenParamPopWindow.showAroundBody((ScreenParamPopWindow) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
