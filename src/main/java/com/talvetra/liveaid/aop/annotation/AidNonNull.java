/*
 * Marks constructors and methods that NonNullAspect skips when any argument is null or an empty
 * String.
 */
package com.talvetra.liveaid.aop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.CONSTRUCTOR/*切入点定义在构造函数上*/, ElementType.METHOD})
public @interface AidNonNull {
}
