/*
 * Declares a show that returns a Dialog for a url over an Activity, plus a dismiss; neither method
 * takes the nested listener.
 */
package com.talvetra.pelrovel.bridge;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

public interface MkDialogAnnounceBridger {

    public interface MkDialogListener {
        void dialogDismiss();

        void webLoadFail();
    }

    void dismiss();

    Dialog show(String url, Activity MKWebView, boolean clickBack, ViewGroup.LayoutParams layoutParams);
}
