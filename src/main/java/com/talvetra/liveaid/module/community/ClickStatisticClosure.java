/*
 * AspectJ around-closure for the community click statistic: run takes the Community instance and
 * join point that clickStatistic packed into the state array and calls clickStatisticImpl to build
 * the statistic map.
 */
package com.talvetra.liveaid.module.community;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClickStatisticClosure extends AroundClosure {
    public ClickStatisticClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return CommunityFragment.Community.clickStatisticImpl((CommunityFragment.Community)state[0],(JoinPoint)state[1]);
    }
}
