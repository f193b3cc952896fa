package com.talvetra.liveaid.foundation.statistic.liveaidstat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * The around closure that StatisticAspect runs for pushStreamErrorStatistic.
 */
public class LiveAidRoute$AjcClosure5 extends AroundClosure {
    public LiveAidRoute$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return LiveAidRoute.pushStreamErrorStatistic_aroundBody4((LiveAidRoute) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
    }
}
