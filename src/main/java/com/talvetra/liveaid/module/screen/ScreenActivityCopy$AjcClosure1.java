/*
 * AspectJ around-closure for the statistic aspect. run unpacks the stored state (activity, boxed
 * bitrate, join point) and passes it to ScreenActivityCopy.bitrateStatParams.
 */
package com.talvetra.liveaid.module.screen;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ScreenActivityCopy$AjcClosure1 extends AroundClosure {
    public ScreenActivityCopy$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        return ScreenActivityCopy.bitrateStatParams((ScreenActivityCopy) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
    }
}
