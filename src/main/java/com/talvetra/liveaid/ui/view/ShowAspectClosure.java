/*
 * Carries the window, anchor view and join point built in BitRatePopWindow.show; when the around
 * advice proceeds, it unpacks them in that order, calls showAspect and returns null.
 */
package com.talvetra.liveaid.ui.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShowAspectClosure extends AroundClosure {

    public ShowAspectClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BitRatePopWindow target = (BitRatePopWindow) state[0];
        View view = (View) state[1];
        JoinPoint thisJoinPoint = (JoinPoint) state[2];
        BitRatePopWindow.showAspect(target, view, thisJoinPoint);
        return null;
    }
}
