/*
 * Sets up an EmoteTextView to use TextView's built-in marquee: one line, marquee ellipsis, endless
 * repeats and focusable in touch mode. Because TextView runs its marquee only for a focused or
 * selected view, reporting focus lets it scroll without real focus.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

public class MarqueeTextView extends EmoteTextView {

    public MarqueeTextView(Context context) {
        super(context);
        initMarquee();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMarquee();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMarquee();
    }

    private void initMarquee() {
        setFocusable(true);
        // −1 repeats the marquee without limit.
        setMarqueeRepeatLimit(-1);
        setFocusableInTouchMode(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSingleLine();
    }

    // always report focus so the marquee keeps running
    @Override
    public boolean isFocused() {
        return true;
    }

}
