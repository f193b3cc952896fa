package com.talvetra.liveaid.foundation.statistic.liveaidstat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * The around closure that StatisticAspect runs for socketReconnectStatistic.
 */
public class LiveAidRoute$AjcClosure3 extends AroundClosure {
    public LiveAidRoute$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return LiveAidRoute.socketReconnectStatistic_aroundBody2((LiveAidRoute) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
    }
}
