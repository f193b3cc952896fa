package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view for user text that may carry emotes. The program ships no emote table, so emote
 * codes are shown as the text they are.
 */
public class EmoteTextView extends TextView {

    protected int textSize;

    public EmoteTextView(Context context) {
        super(context);
    }

    public EmoteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CharSequence parseEmote(CharSequence text) {
        return text == null ? "" : text;
    }
}
