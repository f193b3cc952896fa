package com.talvetra.liveaid.foundation.statistic.liveaidstat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The around closure that StatisticAspect runs for firstLaunch.
 */
public class LiveAidRoute$AjcClosure9 extends AroundClosure {
    public LiveAidRoute$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return LiveAidRoute.firstLaunch_aroundBody8((LiveAidRoute) state[0], (JoinPoint) state[1]);
    }
}
