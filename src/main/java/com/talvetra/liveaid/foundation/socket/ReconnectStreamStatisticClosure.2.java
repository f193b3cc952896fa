package com.talvetra.liveaid.foundation.socket;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure that runs the body of reconnectStreamStatistic
public class ReconnectStreamStatisticClosure extends AroundClosure {
    /**
     * State holds the instance, the boxed retry count and the join point, in that order.
     */
    public ReconnectStreamStatisticClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] objArr = this.state;
        // The count was boxed with Conversions.intObject and is unboxed here.
        return LiveAidSocketCopy.reconnectStreamStatisticBody((LiveAidSocketCopy) objArr[0], Conversions.intValue(objArr[1]), (JoinPoint) objArr[2]);
    }
}
