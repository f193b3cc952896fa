/*
 * Source-retained annotation marking int model type codes, as in getModel.
 */
package com.talvetra.framework.ada.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdaModelType {

}
