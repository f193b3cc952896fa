/*
 * Maps an integer to one of four nickname color resources by remainder, and a level to one of
 * three danmaku color resources by clamping.
 */
package com.talvetra.pelrovel.foundation.util;

import android.util.SparseIntArray;

import com.talvetra.pelrovel.sdk.R;

public class RandomColorUtil {
    private static final SparseIntArray nickColors = new SparseIntArray(1);
    private static final SparseIntArray danmakuColors = new SparseIntArray(1);

    static {
        nickColors.put(0, R.color.nick_green);
        nickColors.put(1, R.color.nick_blue);
        nickColors.put(2, R.color.nick_red);
        nickColors.put(3, R.color.nick_purple);

        danmakuColors.put(1, R.color.hani_danmaku_color_level_1);
        danmakuColors.put(2, R.color.hani_danmaku_color_level_2);
        danmakuColors.put(3, R.color.hani_danmaku_color_level_3);
    }

    public static int getNickColor(int id) {
        // Uses the remainder by 4: id 6 gives 2, which is nick_red. A negative id gives a negative
        // remainder, which has no entry, so SparseIntArray returns 0.
        return nickColors.get(id % nickColors.size());
    }

    /**
     * @param iLevel 1,2,3
     */
    public static int getDanmakuColor(int iLevel) {
        // Clamps the level into 1..3, so 0 reads level 1 and 7 reads level 3.
        if (iLevel < 1) {
            iLevel = 1;
        }
        if (iLevel > 3) {
            iLevel = 3;
        }
        return danmakuColors.get(iLevel);
    }

    /**
     * Same as getDanmakuColor.
     */
    public static int getColorRes(int iLevel) {
        return getDanmakuColor(iLevel);
    }
}
