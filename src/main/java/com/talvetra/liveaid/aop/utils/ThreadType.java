/*
 * Holds int constants, retained only in source, that name the thread kinds code can be routed to.
 */
package com.talvetra.liveaid.aop.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ThreadType {
    /**
     * 主线程
     */
    int MAIN_THREAD = 1;
    /**
     * 直播业务sys线程
     */
    int PELROVEL = 2;
    /**
     * 媒体sdk线程
     */
    int MEDIA  = 3;
}
