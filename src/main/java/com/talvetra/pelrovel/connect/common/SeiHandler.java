/*
 * Filters parsed SEI positions so that subclasses act only on changes. Input that cannot be parsed
 * or is invalid is dropped, and a valid position reaches onHandleSei unless isSeiEquals matches it
 * to the last stored one.
 */
package com.talvetra.pelrovel.connect.common;

import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.utils.SeiUtil;

public abstract class SeiHandler {
    OnlineMediaPosition mOldSeiInfo;

    public void handleSei(String sei) {
        OnlineMediaPosition info = SeiUtil.parsePosition(sei);
        if (info == null) {
            return;
        }
        if (!isValidSei(info)) {
            return;
        }
        // The first SEI is always handled.
        if (mOldSeiInfo == null) {
            mOldSeiInfo = info;
            onHandleSei(info);
            return;
        }

        if (isSeiEquals(mOldSeiInfo, info)) {
            // An equal SEI still replaces the stored one, so getLastSeiInfo returns the newest
            // object even when onHandleSei is skipped.
            mOldSeiInfo = info;
            return;
        }

        mOldSeiInfo = info;
        onHandleSei(info);

    }

    public OnlineMediaPosition getLastSeiInfo() {
        return mOldSeiInfo;
    }

    protected abstract boolean isValidSei(OnlineMediaPosition info);

    protected abstract void onHandleSei(OnlineMediaPosition info);

    protected abstract boolean isSeiEquals(OnlineMediaPosition oldSeiInfo, OnlineMediaPosition seiInfo);
}
