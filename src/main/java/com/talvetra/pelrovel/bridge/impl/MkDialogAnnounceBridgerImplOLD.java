/*
 * Implements the announcement bridge with a plain Dialog. show pops a short toast and returns a
 * Dialog titled with the same text, built on the application context, and the method never shows
 * it. dismiss and setMKDialogListener act on the last Dialog returned.
 */
package com.talvetra.pelrovel.bridge.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.talvetra.pelrovel.bridge.MkDialogAnnounceBridger;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.livesdk.app.AppContext;

public class MkDialogAnnounceBridgerImplOLD implements MkDialogAnnounceBridger {
    /**
     * Package-private. Holds the Dialog from the latest show call, and is null before the first
     * one.
     */
    Dialog mMKDialog;

    @Override
    public Dialog show(String url, Activity activity, boolean showCloseButton, ViewGroup.LayoutParams layoutParams) {
        Toaster.showShortText("TODO livesdk:MkDialogAnnounceBridgerImpl.show");
        // The Dialog is built on the application context, not on the activity argument.
        mMKDialog = new Dialog(AppContext.getInstance().getApplication());
        mMKDialog.setTitle("TODO livesdk:MkDialogAnnounceBridgerImpl.show");
        return mMKDialog;
    }

    @Override
    public void dismiss() {
        // This acts only if a caller has shown the returned Dialog, because show never does.
        if (mMKDialog != null && mMKDialog.isShowing()) {
            mMKDialog.dismiss();
        }
    }

    public void setMKDialogListener(final MkDialogListener listener) {
        if (mMKDialog != null && listener != null) {
            // A Dialog holds one OnDismissListener, so a later call replaces this one. Unlike the
            // MKDialog callback, there is no page-error path to webLoadFail here.
            mMKDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    listener.dialogDismiss();
                }
            });
        }
    }
}
