/*
 * An AroundClosure whose run unpacks its state array, listener first and join point second, and
 * returns the map built by RecordActivityBase$3.buildDecorationParams.
 */
package com.talvetra.liveaid.ui.activities;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

@SuppressWarnings("ALL")
public class RecordActivityBase$3$AjcClosure1 extends AroundClosure {
    public RecordActivityBase$3$AjcClosure1(Object[] args) { super(args); }
    public Object run(Object[] args) {
        Object[] state = this.state;
        return RecordActivityBase$3.buildDecorationParams((RecordActivityBase$3) state[0], (JoinPoint) state[1]);
    }
}
