package com.talvetra.liveaid.ui.activities;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure for decorationClickStatistic. Its state holds the listener and the join point.
 */
public class RecordActivityCopy$5$AjcClosure1 extends AroundClosure {
  public RecordActivityCopy$5$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    return RecordActivityCopy$5.decorationStatisticBody(((RecordActivityCopy$5)state[0]), ((JoinPoint)state[1]));
  }
}
