/*
 * Adds no behavior of its own: its three constructors forward to LivePlayerController, so it
 * inflates the same status overlay and reacts to playback callbacks the same way.
 */
package com.talvetra.pelrovel.media.player;

import android.content.Context;
import android.util.AttributeSet;

public class PhoneLivePlayerController extends LivePlayerController {
    public PhoneLivePlayerController(Context context) {
        super(context);
    }

    public PhoneLivePlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneLivePlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
