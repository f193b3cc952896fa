package com.talvetra.liveaid.module.community;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CommunityPublishViewCopy$AjcClosure1 extends AroundClosure {
    public CommunityPublishViewCopy$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // State order must match the array built in pushStreamErrorStatistic: view, boxed error
        // code, join point.
        Object[] state = this.state;
        CommunityPublishViewCopy view = (CommunityPublishViewCopy)state[0];
        int errorCode = Conversions.intValue(state[1]);
        JoinPoint joinPoint = (JoinPoint)state[2];
        return CommunityPublishViewCopy.buildStatisticParams(view, errorCode, joinPoint);
    }
}
