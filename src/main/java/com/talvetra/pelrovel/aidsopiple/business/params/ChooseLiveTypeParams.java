/*
 * Carries one live_type int, which is meant to be one of the LiveType codes and is readable
 * through a getter.
 */
package com.talvetra.pelrovel.aidsopiple.business.params;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ChooseLiveTypeParams extends BaseParams {

    /**
     * This default never survives construction, because the only constructor assigns live_type.
     */
    private int live_type = LiveType.MULTIPLE;

    public ChooseLiveTypeParams(int live_type) {
        this.live_type = live_type;
    }

    public int getLive_type() {
        return live_type;
    }

    @Override
    public String toString() {
        return "ChangeBitRateParams{" +
                "live_type=" + live_type +
                "}";
    }

    /**
     * SOURCE retention means the annotation exists only for compile-time lint checks. INVALID (99)
     * is not in the IntDef list, so lint would reject it anywhere LiveType is applied.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LiveType.MULTIPLE, LiveType.SCREEN, LiveType.COMMUNITY})
    public @interface LiveType {
        int MULTIPLE = 0;
        int SCREEN = 1;
        int COMMUNITY = 2;
        int INVALID = 99;
    }
}
