/*
 * Gives each aspect subclass a logger named after the subclass's simple class name.
 */
package com.talvetra.liveaid.aop.aspect;

import com.talvetra.pelrovel.foundation.util.Log4Android;

public class BaseAspect {
    protected Log4Android log = new Log4Android(getClass().getSimpleName());

}
