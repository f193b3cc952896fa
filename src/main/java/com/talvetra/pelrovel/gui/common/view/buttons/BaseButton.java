/*
 * Base for buttons that are set up from XML attributes: each constructor first runs the matching
 * Button constructor, then calls initAttributes with the attribute set, or with null for the
 * code-only constructor.
 */
package com.talvetra.pelrovel.gui.common.view.buttons;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

public abstract class BaseButton extends Button {
    public BaseButton(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * Runs inside the base constructor, before the subclass constructor body and its field
     * initializers.
     */
    protected abstract void initAttributes(Context context, AttributeSet attrs);
}
