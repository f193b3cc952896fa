package com.talvetra.liveaid.foundation.statistic.liveaidstat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * The around closure that StatisticAspect runs for connectFailedStatistic.
 */
public class LiveAidRoute$AjcClosure1 extends AroundClosure {
    public LiveAidRoute$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return LiveAidRoute.connectFailedStatistic_aroundBody0((LiveAidRoute) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
    }
}
