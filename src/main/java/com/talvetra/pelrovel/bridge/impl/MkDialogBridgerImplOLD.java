/*
 * Implements MkDialogBridger with plain Dialogs. Each of the three show methods pops a short toast
 * and returns a new Dialog titled with the same text, built on the application context and not
 * shown by the method. The last Dialog is kept in mMKDialog. dismiss, dismissWithoutCallback and
 * setMKDialogListener act on it through the platform Dialog's single OnDismissListener.
 */
package com.talvetra.pelrovel.bridge.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.talvetra.pelrovel.bridge.MkDialogBridger;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.livesdk.app.AppContext;

public class MkDialogBridgerImplOLD implements MkDialogBridger {
    /**
     * Package-private. Holds the Dialog from the latest show call, and is null before the first
     * one.
     */
    Dialog mMKDialog;

    @Override
    public Dialog show(String url, Activity activity, boolean showCloseButton, ViewGroup.LayoutParams layoutParams) {
        Toaster.showShortText("TODO livesdk:MkDialogBridgerImpl.show");
        mMKDialog = new Dialog(AppContext.getInstance().getApplication());
        mMKDialog.setTitle("TODO livesdk:MkDialogBridgerImpl.show");
        return mMKDialog;
    }

    @Override
    public Dialog showCanotBackDialog(String url, Activity activity, boolean showCloseButton, ViewGroup.LayoutParams layoutParams) {
        Toaster.showShortText("TODO livesdk:MkDialogBridgerImpl.show");
        // Behaves the same as show. No back-key blocking or delayed cancel happens here.
        mMKDialog = new Dialog(AppContext.getInstance().getApplication());
        mMKDialog.setTitle("TODO livesdk:MkDialogBridgerImpl.show");
        return mMKDialog;
    }

    @Override
    public Dialog show(String url, Activity activity, boolean showCloseButton, ViewGroup.LayoutParams layoutParams, int type) {
        Toaster.showShortText("TODO livesdk:MkDialogBridgerImpl.show");
        mMKDialog = new Dialog(AppContext.getInstance().getApplication());
        mMKDialog.setTitle("TODO livesdk:MkDialogBridgerImpl.show");
        return mMKDialog;
    }

    @Override
    public void dismiss() {
        // No show method here displays the dialog, so this acts only if a caller has shown the
        // returned Dialog.
        if (mMKDialog != null && mMKDialog.isShowing()) {
            mMKDialog.dismiss();
        }
    }

    @Override
    public void dismissWithoutCallback() {
        if (mMKDialog != null && mMKDialog.isShowing()) {
            // This replaces any listener registered through setMKDialogListener, so dialogDismiss
            // is not called for this dismissal.
            mMKDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                }
            });
            mMKDialog.dismiss();
        }
    }

    public void setMKDialogListener(final MkDialogListener listener) {
        if (mMKDialog != null && listener != null) {
            // A Dialog keeps one OnDismissListener, so a later call here or to
            // dismissWithoutCallback replaces this one.
            mMKDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    listener.dialogDismiss();
                }
            });
        }
    }
}
