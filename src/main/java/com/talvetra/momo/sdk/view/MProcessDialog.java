package com.talvetra.momo.sdk.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinning progress dialog with a message, shown while the sign-in page works.
 */
public class MProcessDialog extends ProgressDialog {

    public MProcessDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setIndeterminate(true);
    }
}
