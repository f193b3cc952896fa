package com.talvetra.liveaid.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The record screen's switch: the SDK's ShSwitchView, which also hands back its listener.
 */
public class ShSwitchView extends com.talvetra.pelrovel.gui.common.view.ShSwitchView {

    private OnSwitchStateChangeListener listener;

    public ShSwitchView(Context context) {
        super(context);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
        super.setOnSwitchStateChangeListener(listener);
    }

    public OnSwitchStateChangeListener getOnSwitchStateChangeListener() {
        return listener;
    }

    /**
     * Sets the state without telling the listener; the knob is drawn at its end at once.
     */
    public void setOn(boolean on, boolean animated) {
        setOn(on);
    }
}
