package com.talvetra.pelrovel.gui.common.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * A dialog without title or frame: its content view is all that shows, over a dimmed screen.
 */
public class MoFullScreenDialog extends LifeSafetyDialog {

    public MoFullScreenDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
