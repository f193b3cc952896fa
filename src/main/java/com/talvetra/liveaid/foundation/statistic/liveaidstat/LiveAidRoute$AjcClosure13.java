package com.talvetra.liveaid.foundation.statistic.liveaidstat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The around closure that StatisticAspect runs for recordVideoQualityStatistic.
 */
public class LiveAidRoute$AjcClosure13 extends AroundClosure {
    public LiveAidRoute$AjcClosure13(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return LiveAidRoute.recordVideoQualityStatistic_aroundBody12((LiveAidRoute) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
