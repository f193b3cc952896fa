package com.talvetra.liveaid.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform video view with release, which frees the player when the view is done with.
 */
public class VideoView extends android.widget.VideoView {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void release() {
        stopPlayback();
        suspend();
    }
}
