/*
 * Carries the fragment and its join point to the statistic aspect; run calls
 * PhotoFragment.localImageClickStatisticBody with the two values held in state.
 */
package com.talvetra.liveaid.module.photolist;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PhotoFragmentStatisticClosure extends AroundClosure {
    public PhotoFragmentStatisticClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] params) {
        return PhotoFragment.localImageClickStatisticBody((PhotoFragment) state[0], (JoinPoint) state[1]);
    }
}
