package com.talvetra.liveaid.foundation.statistic.liveaidstat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * The around closure that StatisticAspect runs for reconnectStreamFailedStatistic.
 */
public class LiveAidRoute$AjcClosure7 extends AroundClosure {
    public LiveAidRoute$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return LiveAidRoute.reconnectStreamFailedStatistic_aroundBody6((LiveAidRoute) state[0], Conversions.intValue(state[1]), Conversions.intValue(state[2]), (JoinPoint) state[3]);
    }
}
