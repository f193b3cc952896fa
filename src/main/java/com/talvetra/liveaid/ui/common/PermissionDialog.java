/*
 * Lets the permission library show its prompts through the app's MAlertDialog. It keeps the owning
 * activity so the library can read it back until release clears it.
 */
package com.talvetra.liveaid.ui.common;

import android.app.Activity;
import android.content.DialogInterface;

import com.talvetra.lib_permission.IPermissionDialog;
import com.talvetra.liveaid.view.dialog.MAlertDialog;

public class PermissionDialog extends MAlertDialog implements IPermissionDialog {

    private Activity activity;

    public PermissionDialog(Activity context) {
        super(context);
        activity = context;
    }

    public static PermissionDialog create(Activity activity) {
        return new PermissionDialog(activity);
    }

    @Override
    public void setButtonListeners(final Runnable onConfirm, final Runnable onCancel) {
        // Both runnables must be non-null, since each button calls run on its own runnable
        // directly; index 0 runs onCancel and index 2 runs onConfirm.
        addButton(0, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onCancel.run();
            }
        });
        addButton(2, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onConfirm.run();
            }
        });
    }

    public void setConfirmText(String confirmText) {
        // Relabels the index-2 button, the one setButtonListeners wires to onConfirm.
        showButton(2, confirmText);
    }

    @Override
    public void setMessage(String message) {
        super.setMessage(message);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    public void release() {
        // After this, getActivity returns null.
        this.activity = null;
    }
}
