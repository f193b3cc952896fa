package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Edit box for user text that may carry emotes; like EmoteTextView it shows emote codes as text.
 */
public class EmoteEditeText extends EditText {

    public EmoteEditeText(Context context) {
        super(context);
    }

    public EmoteEditeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoteEditeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
