/*
 * Method marker holding two method names, each empty by default, and matched by HookMethodAspect's
 * pointcut.
 */
package com.talvetra.liveaid.aop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface HookMethod {
    String beforeMethod() default "";
    String afterMethod() default "";
}
