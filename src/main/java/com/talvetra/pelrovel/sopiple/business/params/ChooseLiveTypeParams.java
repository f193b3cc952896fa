/*
 * Parameters for choosing a live type, set once through the constructor and read back through
 * getLiveType.
 */
package com.talvetra.pelrovel.sopiple.business.params;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ChooseLiveTypeParams extends BaseParams {

    private int liveType = 0;

    /**
     * The only constructor overwrites the field initializer, so liveType always holds the passed
     * value, for example 2 prints as live_type=2.
     */
    public ChooseLiveTypeParams(int liveType) {
        this.liveType = liveType;
    }

    public int getLiveType() {
        return liveType;
    }

    @Override
    public String toString() {
        return "ChangeBitRateParams{" +
                "live_type=" + liveType +
                '}';
    }

    /**
     * With SOURCE retention this annotation is discarded at compile time and cannot be read by
     * reflection; its members TYPE_0 to TYPE_2 are implicitly public static final ints 0, 1 and 2.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LiveType {
        int TYPE_0 = 0;
        int TYPE_1 = 1;
        int TYPE_2 = 2;
    }

}
