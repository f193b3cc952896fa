/*
 * Marker for constructors and methods, kept in class files but not visible through reflection at
 * runtime.
 */
package com.talvetra.liveaid.aop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
public @interface AidTimeLog {
}
