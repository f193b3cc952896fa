/*
 * Dialog bound to one Activity; PermissionCheckerManager picks the one whose activity is in front,
 * fills in the deny message and button actions, then shows it.
 */
package com.talvetra.lib_permission;

import android.app.Activity;
import android.content.DialogInterface;

public interface IPermissionDialog extends DialogInterface {
    
    public Activity getActivity();

    public void setButtonListeners(Runnable onClickPositive, Runnable onClickNegative);

    public void setMessage(String message);

    public void setCanceledOnTouchOutside(boolean cancel);

    void show();
}
