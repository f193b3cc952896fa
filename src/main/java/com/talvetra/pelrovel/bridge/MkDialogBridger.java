/*
 * Declares the same show and dismiss shape as MkDialogAnnounceBridger without extending it. It
 * adds a show overload with an int style, a showCanotBackDialog with identical parameters, and
 * dismissWithoutCallback; its nested listener is a separate type.
 */
package com.talvetra.pelrovel.bridge;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

public interface MkDialogBridger {

    public interface MkDialogListener {
        void dialogDismiss();

        void webLoadFail();
    }

    void dismiss();

    void dismissWithoutCallback();

    Dialog show(String url, Activity MKWebView, boolean clickBack, ViewGroup.LayoutParams layoutParams);

    Dialog show(String url, Activity MKWebView, boolean clickBack, ViewGroup.LayoutParams layoutParams, int style);

    Dialog showCanotBackDialog(String url, Activity MKWebView, boolean clickBack, ViewGroup.LayoutParams layoutParams);

}
