package com.talvetra.liveaid.module.photolist;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that StatisticAspect runs to get the statistic map for localImageClickStatistic.
 */
public class AlbumPreviewDialog$AjcClosure1 extends AroundClosure {
    public AlbumPreviewDialog$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The state holds the dialog at index 0 and the join point at index 1, matching the array
        // built in localImageClickStatistic.
        Object[] state = this.state;
        JoinPoint joinPoint = (JoinPoint) state[1];
        return AlbumPreviewDialog.buildStatisticMap((AlbumPreviewDialog) state[0], joinPoint);
    }
}
