package com.talvetra.liveaid.foundation.business;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-closure for the help click. run ignores its argument and unpacks the state array
 * in the order onClick built it: listener, view, join point.
 */
public class HomeBusiness$1$AjcClosure1 extends AroundClosure
{
    public HomeBusiness$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HomeBusiness$1.handleHelpClick((HomeBusiness$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
