package com.talvetra.pelrovel.gui.activities.live.game.view;

import android.content.Context;
import android.text.TextUtils;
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

    /**
     * Fires the document event eventName on the page, with data (a JSON text) as its detail. The
     * event is dropped when the view has left url, the page it was meant for.
     */
    public void fireDocumentEvent(String eventName, String data, String url) {
        if (isReleased() || TextUtils.isEmpty(eventName) || (url != null && !url.equals(getUrl()))) {
            return;
        }
        loadUrl("javascript:document.dispatchEvent(new CustomEvent('" + eventName + "', {detail: "
                + (TextUtils.isEmpty(data) ? "null" : data) + "}))");
    }
}
