package com.talvetra.pelrovel.gui.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.sdk.R;

/**
 * Tells the user which permission to grant in the system settings. Cancel runs onCancel; confirm
 * runs onConfirm, or, when that is null, opens this app's settings page.
 */
public class PermissionGuideDialog extends MAlertDialog {

    public PermissionGuideDialog(final Context context, String tip, OnClickListener onCancel, OnClickListener onConfirm) {
        super(context);
        setMessage(tip);
        setButton(0, context.getString(R.string.dialog_btn_cancel), onCancel);
        if (onConfirm == null) {
            onConfirm = new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        setButton(2, context.getString(R.string.dialog_btn_confim), onConfirm);
    }
}
