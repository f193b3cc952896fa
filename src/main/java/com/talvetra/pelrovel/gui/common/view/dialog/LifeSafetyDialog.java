package com.talvetra.pelrovel.gui.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;

/**
 * Dialog that registers with its context's life holder while shown. This only happens when the
 * context, or a context it wraps, implements ILifeHoldable; otherwise attach and detach do nothing.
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
        ILifeHoldable holdable = findLifeHoldable();
        if (holdable == null) {
            return;
        }
        holdable.getLifeHolder().add(LifeSafetyDialog.this);
    }

    protected void dettachFromHolder() {
        ILifeHoldable holdable = findLifeHoldable();
        if (holdable == null) {
            return;
        }
        holdable.getLifeHolder().remove(this);
    }

    /**
     * The dialog wraps its context in a theme wrapper, so the wrappers are looked through.
     */
    private ILifeHoldable findLifeHoldable() {
        Context context = getContext();
        while (context != null) {
            if (context instanceof ILifeHoldable) {
                return (ILifeHoldable) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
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
