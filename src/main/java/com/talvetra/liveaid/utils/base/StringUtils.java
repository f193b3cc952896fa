package com.talvetra.liveaid.utils.base;

import android.support.annotation.StringRes;

public final class StringUtils {

    private StringUtils() {
    }

    public static String getString(@StringRes int resId) {
        return Utils.getContext().getString(resId);
    }

    public static String getString(@StringRes int resId, Object... formatArgs) {
        return Utils.getContext().getString(resId, formatArgs);
    }
}
