/*
 * Unpacks the saved state as target, boxed retry count and join point, and unboxes the count with
 * Conversions.intValue before building the stream-reconnect map. A LiveAidSocketCopy target goes
 * to that class's reconnectStreamStatisticBody; any other target is cast to LiveAidSocket and
 * handled by buildReconnectStreamStatistic.
 */
package com.talvetra.liveaid.foundation.socket;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure that runs the body of reconnectStreamStatistic
public class ReconnectStreamStatisticClosure extends AroundClosure {
    public ReconnectStreamStatisticClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // This type test comes before the LiveAidSocket cast below, which a LiveAidSocketCopy
        // target would not pass.
        if (state[0] instanceof LiveAidSocketCopy) {
            return LiveAidSocketCopy.reconnectStreamStatisticBody((LiveAidSocketCopy) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        }
        LiveAidSocket socket = (LiveAidSocket) state[0];
        int retryTimes = Conversions.intValue(state[1]);
        JoinPoint joinPoint = (JoinPoint) state[2];
        return LiveAidSocket.buildReconnectStreamStatistic(socket, retryTimes, joinPoint);
    }
}
