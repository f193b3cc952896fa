/*
 * Holds the captured HomePresenter and JoinPoint so that StatisticAspect can run the real body of
 * HomePresenter.create later. That body registers the presenter's network subscriber.
 */
package com.talvetra.liveaid.module.home;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CreateClosure extends AroundClosure {
    public CreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HomePresenter.registerNetworkSubscriber((HomePresenter) state[0], (JoinPoint) state[1]);
        return null;
    }
}
