/*
 * Builds and shows the alert dialogs used around connecting: a one-button message, a
 * cancel/confirm question and a two-button dialog the caller configures. Every method returns
 * without building a dialog when the message is empty. In the two-button dialogs, button index 0
 * carries the cancel or negative action and index 2 the confirm or positive one.
 */
package com.talvetra.pelrovel.connect.common.connect;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog;
import com.talvetra.pelrovel.sdk.R;

public class ConnectCommonHelper {

    public static void showMessageDialog(Activity activity, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The only button dismisses the dialog and does nothing else.
        PelrovelAlertDialog dialog = new PelrovelAlertDialog(activity);
        dialog.setMessage(msg);
        dialog.setButton(2, R.string.dialog_btn_confim, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void showCancelableDialog(Activity activity, String msg, DialogInterface.OnClickListener onClickListener) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        MAlertDialog dialog = new MAlertDialog(activity);
        dialog.setTitleVisibility(View.GONE);
        dialog.setMessage(msg);
        dialog.setButton(0, R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setButton(2, R.string.dialog_btn_confim, onClickListener);
        // Showing is skipped for a null or finishing activity, as a dialog cannot attach to a
        // closing window; the dialog is still built.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /** A confirm / cancel question, as showCancelableDialog asks it. */
    public static void showConfirmDialog(Activity activity, String msg, DialogInterface.OnClickListener onConfirm) {
        showCancelableDialog(activity, msg, onConfirm);
    }

    /**
     * Another name for showCancelableDialog.
     */
    public static void showCancelConfirm(Activity activity, String msg, DialogInterface.OnClickListener onConfirm) {
        showCancelableDialog(activity, msg, onConfirm);
    }

    /**
     * Returns the shown dialog so the caller can dismiss it later, or null for an empty message.
     * Labels and listeners for both buttons come from the caller, and the dismiss listener is only
     * set when one is given.
     */
    public static MAlertDialog showAlertDialog(Activity activity, String msg, int positiveKey, DialogInterface.OnClickListener positiveClickListener,
                                               int negativeKey, DialogInterface.OnClickListener negativeClickListener, DialogInterface.OnDismissListener dismissListener) {
        if (TextUtils.isEmpty(msg)) {
            return null;
        }
        MAlertDialog dialog = new MAlertDialog(activity);
        dialog.setTitleVisibility(View.GONE);
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        dialog.setMessage(msg);
        dialog.setButton(0, negativeKey, negativeClickListener);
        dialog.setButton(2, positiveKey, positiveClickListener);
        dialog.show();
        return dialog;
    }
}
