/*
 * Shows a URL in a bottom-anchored MKDialog, or sends a login request instead when the user is a
 * guest. show keeps the dialog it builds in mMKDialog, and dismiss and setMKDialogListener act on
 * that field. So setMKDialogListener has an effect only after show has built a dialog, and each
 * later show replaces the reference.
 */
package com.talvetra.pelrovel.bridge.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.talvetra.mkdialog.MKDialog;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.bridge.MkDialogAnnounceBridger;
import com.talvetra.pelrovel.foundation.eventcenter.event.NeedLoginEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.sdk.R;

public class MkDialogAnnounceBridgerImpl implements MkDialogAnnounceBridger {
    /**
     * Dialog from the latest show call that got past the guest check. It is null until then.
     */
    private MKDialog mMKDialog;

    @Override
    public Dialog show(String url, Activity activity, boolean showCloseButton, ViewGroup.LayoutParams layoutParams) {
        // Guests get a NeedLoginEvent and a null return, so callers must check for null before
        // using the dialog.
        if (SimpleUser.isGuestMode2()) {
            NotifyDispatcher.dispatch(new NeedLoginEvent(""));
            return null;
        }

        MKDialog.MKDialogBuilder builder = new MKDialog.MKDialogBuilder(activity);
        builder.setLoadUrl(url)
                .showCloseButton(showCloseButton, R.drawable.hani_bottom_show_close_icon)
                .setRoundCornerPx(0)
                .setDialogLayoutParam(layoutParams);
        // build takes an animation style here. The window animation is then set on its own to
        // LiveSlideNormalAnimation.
        mMKDialog = builder.build(R.style.HaniUserCardAnimation);
        Window window = mMKDialog.getWindow();
        mMKDialog.setCanceledOnTouchOutside(true);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.LiveSlideNormalAnimation);
        // A BaseActivity shows the dialog through its own showDialog. Any other activity calls
        // show directly.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showDialog(mMKDialog);
        } else {
            mMKDialog.show();
        }
        // The listener is set after the dialog is shown and has an empty body.
        mMKDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        return mMKDialog;
    }

    @Override
    public void dismiss() {
        if (mMKDialog != null && (mMKDialog).isShowing()) {
            // Only a dialog that is currently showing is dismissed. A null or hidden one is left
            // alone.
            mMKDialog.dismiss();
        }
    }

    /**
     * Adds a callback to the current dialog that forwards dismissal to dialogDismiss and page load
     * errors to webLoadFail. The show callback is ignored. It does nothing if the listener is null
     * or show has not built a dialog yet.
     */
    public void setMKDialogListener(final MkDialogListener listener) {
        if (mMKDialog != null && listener != null) {
            mMKDialog.addMKDialogListener(new MKDialog.MKDialogCallback() {
                @Override
                public void onDialogShow() {

                }

                @Override
                public void onDialogDismiss() {
                    listener.dialogDismiss();
                }

                @Override
                public void onPageError(int errorCode, String description, String failingUrl) {
                    listener.webLoadFail();
                }
            });
        }
    }
}
