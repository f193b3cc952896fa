/*
 * Empty annotation kept only in source, absent from compiled classes.
 */
package com.talvetra.framework.ada.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdaModelMultiType {

}
