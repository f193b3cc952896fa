/*
 * Marks methods that StatisticAspect reports after they return; runtime retention lets the aspect
 * read statisticType and logType by reflection.
 */
package com.talvetra.liveaid.aop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * desc:用于统计方法的annotation
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AidStatistic {
    // 1: LiveAidStatHelper 2: PelrovelStatHelper 其他: 不统计
    int statisticType() default 1;

    String logType() default "";
}
