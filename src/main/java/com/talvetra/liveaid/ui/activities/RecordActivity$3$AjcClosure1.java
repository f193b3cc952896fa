/*
 * Closure the statistic aspect runs for the switch listener: run unboxes the stored listener, both
 * flags and the join point, in that array order, and calls applySwitchState.
 */
package com.talvetra.liveaid.ui.activities;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class RecordActivity$3$AjcClosure1 extends AroundClosure {
    public RecordActivity$3$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        RecordActivity$3.applySwitchState((RecordActivity$3) state[0], Conversions.booleanValue(state[1]), Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
