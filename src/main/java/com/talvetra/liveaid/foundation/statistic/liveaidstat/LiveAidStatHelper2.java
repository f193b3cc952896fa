/*
 * Abstract entry point for recording stat events, scheduling log uploads, switching to background
 * and setting the event threshold; getInstance returns the single LiveStatManagerImpl2.
 */
package com.talvetra.liveaid.foundation.statistic.liveaidstat;

import java.util.Map;

public abstract class LiveAidStatHelper2 implements LiveAidStatLogType, LiveAidStatParam {

    protected LiveAidStatHelper2() {
    }

    public static LiveAidStatHelper2 getInstance() {
        return LiveStatManagerImpl2.getInstance();
    }

    public abstract void statEvent(String type, Map<String, String> ext);

    public abstract void upLoadLog();

    public abstract void switchBackground();

    public abstract void setLimit(int limt);
}
