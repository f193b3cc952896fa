/*
 * An AroundClosure for the beauty statistic. Its run takes the listener, the PublishSettings and
 * the join point from state, in that order, and returns the map from buildBeautyParams.
 */
package com.talvetra.liveaid.ui.activities;

import com.talvetra.pelrovel.media.publish.PublishSettings;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

@SuppressWarnings("ALL")
public class RecordActivityBase$8$AjcClosure3 extends AroundClosure {
    public RecordActivityBase$8$AjcClosure3(Object[] args) { super(args); }
    public Object run(Object[] args) {
        Object[] state = this.state;
        return RecordActivityBase$8.buildBeautyParams((RecordActivityBase$8) state[0], (PublishSettings) state[1], (JoinPoint) state[2]);
    }
}
