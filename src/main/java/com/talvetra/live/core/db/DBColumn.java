/*
 * Marks a field or method as a table column read by reflection at runtime, which needs the RUNTIME
 * retention. Type maps logical kinds to SQL type text, with several sharing one: BOOLEAN is stored
 * as INTEGER, JSON as TEXT and DATE as LONG.
 */
package com.talvetra.live.core.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface DBColumn {
	enum Type {
		NULL("NULL"), INTEGER("INTEGER"), BOOLEAN("INTEGER"), VARCHAR_50(
				"VARCHAR(50)"), NUMERIC("NUMERIC"), REAL("REAL"), TEXT("TEXT"), JSON(
				"TEXT"), DATE("LONG"), LONG("LONG");

		private String sqlType;

		private Type(String type) {
			sqlType = type;
		}

		public String getSqlType() {
			return sqlType;
		}

	}
	
	// The default auto is a marker that table creation replaces with the field name.
	String name() default "auto";

	Type type() default Type.TEXT;

	boolean primaryKey() default false;

	boolean notNull() default false;

	boolean unique() default false;

	boolean autoIncrement() default false;

	String comment() default "";
	
	int index() default -1;

}
