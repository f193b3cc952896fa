package com.talvetra.liveaid.foundation.statistic.liveaidstat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The around closure that StatisticAspect runs for recordGameSelectStatistic.
 */
public class LiveAidRoute$AjcClosure15 extends AroundClosure {
    public LiveAidRoute$AjcClosure15(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return LiveAidRoute.recordGameSelectStatistic_aroundBody14((LiveAidRoute) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
