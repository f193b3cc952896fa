/*
 * Reports whether any annotation in an array is an instance of the given type, subtypes included;
 * an empty array yields false.
 */
package com.talvetra.framework.ada.utils;

import java.lang.annotation.Annotation;

public class Utils {

    static boolean hasAnnotation(Annotation[] methodAnnotations,
                                 Class<? extends Annotation> cls) {
        for (Annotation methodAnnotation : methodAnnotations) {
            if (cls.isInstance(methodAnnotation)) {

                return true;
            }
        }
        return false;
    }

}
