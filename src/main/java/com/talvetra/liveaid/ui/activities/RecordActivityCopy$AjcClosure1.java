package com.talvetra.liveaid.ui.activities;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Closure for bitrateLog. Its state holds the activity, the boxed rate and the join point, and the
 * rate is unboxed before bitrateLogBody is called.
 */
public class RecordActivityCopy$AjcClosure1 extends AroundClosure {
  public RecordActivityCopy$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    return RecordActivityCopy.bitrateLogBody(((RecordActivityCopy)state[0]), Conversions.intValue(state[1]), ((JoinPoint)state[2]));
  }
}
