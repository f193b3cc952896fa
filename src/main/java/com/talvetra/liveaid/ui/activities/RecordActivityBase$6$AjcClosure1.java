/*
 * An AroundClosure for the record-type switch. Its run unpacks the listener, the two boxed
 * booleans and the join point from state, calls applySwitchState with them, and returns null
 * because that method returns nothing.
 */
package com.talvetra.liveaid.ui.activities;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

@SuppressWarnings("ALL")
public class RecordActivityBase$6$AjcClosure1 extends AroundClosure {
    public RecordActivityBase$6$AjcClosure1(Object[] args) { super(args); }
    public Object run(Object[] args) {
        Object[] state = this.state;
        RecordActivityBase$6.applySwitchState((RecordActivityBase$6) state[0], Conversions.booleanValue(state[1]), Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
