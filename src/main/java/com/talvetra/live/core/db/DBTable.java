/*
 * Marks an entity class for table creation: a non-empty name overrides the simple class name, and
 * jsonEnabled defaults to true.
 */
package com.talvetra.live.core.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface DBTable {

	int version();
	
	String name() default "";
	
	boolean jsonEnabled() default true;
	
}
