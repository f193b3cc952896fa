package com.talvetra.liveaid.ui.activities;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Closure for switchState. It unboxes isOn and fromUser from the state, runs the switch handling
 * and returns null.
 */
public class RecordActivityCopy$3$AjcClosure1 extends AroundClosure {
  public RecordActivityCopy$3$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    RecordActivityCopy$3.switchStatisticBody(((RecordActivityCopy$3)state[0]), Conversions.booleanValue(state[1]), Conversions.booleanValue(state[2]), ((JoinPoint)state[3]));
    return null;
  }
}
