package com.talvetra.liveaid.foundation.socket;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ReconnectStreamStatisticClosure extends AroundClosure {
    public ReconnectStreamStatisticClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // state holds {socket, boxed retryTimes, joinPoint} as reconnectStreamStatistic built it.
        // Change both places together.
        Object[] state = (Object[]) this.state;
        LiveAidSocket socket = (LiveAidSocket) state[0];
        int retryTimes = Conversions.intValue(state[1]);
        JoinPoint joinPoint = (JoinPoint) state[2];
        return LiveAidSocket.buildReconnectStreamStatistic(socket, retryTimes, joinPoint);
    }
}
