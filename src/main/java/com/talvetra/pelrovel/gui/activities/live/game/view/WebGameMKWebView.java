package com.talvetra.pelrovel.gui.activities.live.game.view;

import android.content.Context;
import android.util.AttributeSet;

import talvetra.com.mklibrary.core.base.ui.MKWebView;

/**
 * The web view that a web game of the live room runs in.
 */
public class WebGameMKWebView extends MKWebView {

    public WebGameMKWebView(Context context) {
        super(context);
    }

    public WebGameMKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebGameMKWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
