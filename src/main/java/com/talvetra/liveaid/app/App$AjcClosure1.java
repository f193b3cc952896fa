package com.talvetra.liveaid.app;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The around closure that StatisticAspect runs for foregroundStatistic and backgroundStatistic.
 */
public class App$AjcClosure1 extends AroundClosure {
    public App$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The state layout {app, joinPoint} matches the array built in both statistic methods.
        Object[] state = this.state;
        return App.statisticBody((App) state[0], (JoinPoint) state[1]);
    }
}
