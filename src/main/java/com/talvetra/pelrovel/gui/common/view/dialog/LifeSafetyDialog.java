package com.talvetra.pelrovel.gui.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;

/**
 * Dialog that registers with its context's life holder while shown. This only happens when the
 * context implements ILifeHoldable; otherwise attach and detach do nothing.
 */
public class LifeSafetyDialog extends Dialog {

    public LifeSafetyDialog(Context context) {
        super(context);
    }

    public LifeSafetyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LifeSafetyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void show() {
        super.show();
        attachToHolder();
    }

    @Override
    public void dismiss() {
        if (canDismiss()) {
            super.dismiss();
        }
        // Detach runs even when the window dismissal is skipped, so the holder entry is removed
        // either way.
        dettachFromHolder();
    }

    protected void attachToHolder() {
        if (getContext() == null || !(getContext() instanceof ILifeHoldable)) {
            return;
        }
        ((ILifeHoldable) getContext()).getLifeHolder().add(LifeSafetyDialog.this);
    }

    protected void dettachFromHolder() {
        if (getContext() == null || !(getContext() instanceof ILifeHoldable)) {
            return;
        }
        ((ILifeHoldable) getContext()).getLifeHolder().remove(this);
    }

    /**
     * Dismiss only a showing dialog whose activity is not finishing. For non-activity contexts,
     * isShowing alone decides.
     */
    protected boolean canDismiss() {
        if (!this.isShowing()) {
            return false;
        }
        return !(getContext() instanceof Activity) || !((Activity) getContext()).isFinishing();
    }
}
