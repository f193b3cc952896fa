package com.talvetra.liveaid.module.multiple;

import com.talvetra.pelrovel.aidmedia.publish.PublishSettings;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Unpacks state in the order target, settings, join point; this must match the args array in
 * MultipleActivity$7.filerStatistic.
 */
public class MultipleActivity$7$AjcClosure1 extends AroundClosure { public MultipleActivity$7$AjcClosure1(Object[] args) { super(args); } @Override public Object run(Object[] args) { Object[] state = this.state; MultipleActivity$7 object = (MultipleActivity$7) state[0]; PublishSettings publishSettings = (PublishSettings) state[1]; JoinPoint joinPoint = (JoinPoint) state[2]; return MultipleActivity$7.buildFilterStatistic(object, publishSettings, joinPoint); }}
