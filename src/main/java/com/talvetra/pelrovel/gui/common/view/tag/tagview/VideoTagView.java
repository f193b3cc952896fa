/*
 * A tag panel variant whose initViews only switches the base view into video mode. Layout,
 * listeners and every other behaviour come from BaseTagView unchanged.
 */
package com.talvetra.pelrovel.gui.common.view.tag.tagview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class VideoTagView extends BaseTagView {

    public VideoTagView(@NonNull Context context) {
        super(context);
    }

    public VideoTagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoTagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initViews() {
        switchToVideoMode();
    }
}
