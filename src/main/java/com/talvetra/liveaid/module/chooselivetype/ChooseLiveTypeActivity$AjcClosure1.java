package com.talvetra.liveaid.module.chooselivetype;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The around closure that StatisticAspect runs for clickStatistic.
 */
public class ChooseLiveTypeActivity$AjcClosure1 extends AroundClosure {
  public ChooseLiveTypeActivity$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    // The state layout {activity, joinPoint} matches the array built in clickStatistic. The run
    // args are unused.
    Object[] state = (Object[]) this.state;
    Object activity = state[0];

    JoinPoint joinPoint = (JoinPoint) state[1];
    return ChooseLiveTypeActivity.buildClickParams((ChooseLiveTypeActivity) activity, joinPoint);
  }
}
