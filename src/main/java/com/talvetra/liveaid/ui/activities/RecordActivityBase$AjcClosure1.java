/*
 * An AroundClosure for the bitrate statistic. Its run unboxes the int rate from state index 1 and
 * passes it, with the activity and join point, to RecordActivityBase.buildBitrateParams.
 */
package com.talvetra.liveaid.ui.activities;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

@SuppressWarnings("ALL")
public class RecordActivityBase$AjcClosure1 extends AroundClosure {
    public RecordActivityBase$AjcClosure1(Object[] args) { super(args); }
    public Object run(Object[] args) {
        Object[] state = this.state;
        return RecordActivityBase.buildBitrateParams((RecordActivityBase) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
    }
}
