/*
 * Carries the socket, error code and join point captured by connectStatistic, so the statistic
 * aspect can run the method body later by calling run.
 */
package com.talvetra.liveaid.foundation.socket;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the body of connectStatistic
public class ConnectStatisticClosure extends AroundClosure {
    public ConnectStatisticClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] objArr = this.state;
        return LiveAidSocketCopy.connectStatisticBody((LiveAidSocketCopy) objArr[0], (String) objArr[1], (JoinPoint) objArr[2]);
    }
}
