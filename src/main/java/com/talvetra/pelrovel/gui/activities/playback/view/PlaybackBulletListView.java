/*
 * A BulletListView whose onInterceptTouchEvent always returns false, so this view never takes over
 * a gesture and each touch event goes on to its child views.
 */
package com.talvetra.pelrovel.gui.activities.playback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talvetra.pelrovel.gui.common.view.BulletListView;

public class PlaybackBulletListView extends BulletListView {
    public PlaybackBulletListView(Context context) {
        super(context);
    }

    public PlaybackBulletListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
