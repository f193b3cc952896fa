package com.talvetra.pelrovel.radioconnect.pk.arena.anchor;

import android.content.Context;
import android.util.AttributeSet;
import com.talvetra.pelrovel.radioconnect.normal.view.NomalConnectBackGroundView;

/**
 * Background behind an audio room PK, as the normal audio link draws it.
 */
public class RadioPkArenaBackgroundView extends NomalConnectBackGroundView {

    public RadioPkArenaBackgroundView(Context context) {
        super(context);
    }

    public RadioPkArenaBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioPkArenaBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RadioPkArenaBackgroundView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
