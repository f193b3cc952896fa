package com.talvetra.liveaid.module.chooselivetype;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The around closure that StatisticAspect runs for timeStatistic.
 */
public class ChooseLiveTypeActivity$AjcClosure3 extends AroundClosure {
  public ChooseLiveTypeActivity$AjcClosure3(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    // The state layout {activity, joinPoint} matches the array built in timeStatistic. The run
    // args are unused.
    Object[] state = (Object[]) this.state;
    Object activity = state[0];

    JoinPoint joinPoint = (JoinPoint) state[1];
    return ChooseLiveTypeActivity.buildTimeParams((ChooseLiveTypeActivity) activity, joinPoint);
  }
}
