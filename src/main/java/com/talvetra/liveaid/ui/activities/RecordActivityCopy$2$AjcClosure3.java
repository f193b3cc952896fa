package com.talvetra.liveaid.ui.activities;

import com.talvetra.pelrovel.media.publish.PublishSettings;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure for beautyStatistic. Its state holds the listener, the settings and the join point, in
 * that order.
 */
public class RecordActivityCopy$2$AjcClosure3 extends AroundClosure {
  public RecordActivityCopy$2$AjcClosure3(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    return RecordActivityCopy$2.beautyStatisticBody(((RecordActivityCopy$2)state[0]), ((PublishSettings)state[1]), ((JoinPoint)state[2]));
  }
}
