/*
 * Parses each incoming string into an OnlineMediaPosition, ignores strings that fail to parse or
 * fail validation, and passes accepted values to the subclass hooks with a flag saying whether the
 * placement differs from the last accepted one. Subclasses decide validity, sameness and the
 * reaction, and currentPosition keeps the latest accepted value.
 */
package com.talvetra.pelrovel.radioconnect;

import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.utils.SeiUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;

public abstract class AudioSeiHandler {
    OnlineMediaPosition currentPosition;


    public void handleSei(String sei) {
        Log4Android.d("llc->handleSei:" + sei);
        OnlineMediaPosition onlineMediaPosition = SeiUtil.parsePosition(sei);
        if (onlineMediaPosition == null) {
            return;
        }
        if (!isValidPosition(onlineMediaPosition)) {
            return;
        }
        // changed stays true for the first accepted value and whenever isSamePosition returns
        // false. onPositionChanged runs for every accepted value, including repeats, which arrive
        // with changed false.
        boolean changed = true;
        if (currentPosition != null) {
            if (isSamePosition(currentPosition, onlineMediaPosition)) {
                changed = false;
                currentPosition = onlineMediaPosition;
            }
        }
        currentPosition = onlineMediaPosition;
        onPositionChanged(changed, currentPosition);

    }

    protected abstract boolean isValidPosition(OnlineMediaPosition onlineMediaPosition);

    protected abstract boolean isSamePosition(OnlineMediaPosition currentPosition, OnlineMediaPosition onlineMediaPosition);

    protected abstract void onPositionChanged(boolean changed, OnlineMediaPosition currentPosition);

    public OnlineMediaPosition getCurrentPosition() {

        return currentPosition;
    }


}
