/*
 * Closure for the bitrate statistic: run unboxes the stored activity, rate and join point, and
 * returns the map from createBitrateLog to the aspect.
 */
package com.talvetra.liveaid.ui.activities;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class RecordActivity$AjcClosure1 extends AroundClosure {
    public RecordActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return RecordActivity.createBitrateLog((RecordActivity) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
    }
}
