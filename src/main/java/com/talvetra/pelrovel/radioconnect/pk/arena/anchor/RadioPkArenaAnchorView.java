package com.talvetra.pelrovel.radioconnect.pk.arena.anchor;

import android.content.Context;
import android.util.AttributeSet;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioConnectTypeFirstWindowView;

/**
 * One anchor's seat in an audio room PK, drawn as an audio link window.
 */
public class RadioPkArenaAnchorView extends AudioConnectTypeFirstWindowView {

    public RadioPkArenaAnchorView(Context context) {
        super(context);
    }

    public RadioPkArenaAnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioPkArenaAnchorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RadioPkArenaAnchorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
