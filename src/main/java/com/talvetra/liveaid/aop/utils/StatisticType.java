/*
 * Holds int constants, retained only in source, that tag which statistic channel an event belongs
 * to.
 */
package com.talvetra.liveaid.aop.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StatisticType {

    int PELROVEL = 2;

    int LIVEAID =  1;

    int MEDIA  = 3;
}
