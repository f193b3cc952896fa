/*
 * Around-advice closure that unpacks its saved state as socket, error and join point, in the order
 * socketConnectFailedStatistic packs them, and returns buildConnectFailedStatistic's map; the args
 * passed to run are ignored.
 */
package com.talvetra.liveaid.foundation.socket;

import com.talvetra.pelrovel.sopiple.constant.SoPipleError;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConnectFailedStatisticClosure extends AroundClosure {
    public ConnectFailedStatisticClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LiveAidSocket socket = (LiveAidSocket) state[0];
        SoPipleError error = (SoPipleError) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        return LiveAidSocket.buildConnectFailedStatistic(socket, error, joinPoint);
    }
}
