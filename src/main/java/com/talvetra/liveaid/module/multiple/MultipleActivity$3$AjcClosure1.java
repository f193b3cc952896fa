package com.talvetra.liveaid.module.multiple;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Unpacks state in the order target, join point; this must match the args array built in
 * MultipleActivity$3.decorationClickStatistic.
 */
public class MultipleActivity$3$AjcClosure1 extends AroundClosure { public MultipleActivity$3$AjcClosure1(Object[] args) { super(args); } @Override public Object run(Object[] args) { Object[] state = this.state; MultipleActivity$3 object = (MultipleActivity$3) state[0]; JoinPoint joinPoint = (JoinPoint) state[1]; return MultipleActivity$3.buildDecorationStatistic(object, joinPoint); }}
