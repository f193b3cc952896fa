/*
 * A Dialog that refuses to show when its context is null or belongs to a finishing Activity. An
 * Activity counts whether it is the context itself or the base of a platform or support
 * ContextThemeWrapper, but only one level of wrapping is checked. After a successful show it
 * registers with the first ILifeHoldable found along the context's wrapper chain, and dismiss
 * unregisters from it. Dismiss swallows any exception from Dialog.dismiss, so the unregister step
 * still runs.
 */
package com.talvetra.liveaid.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ContextThemeWrapper;

import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;

/**
 * 生命周期安全的dialog
 */

public class LifeSafetyDialog extends Dialog {

    public LifeSafetyDialog(Context context) {
        super(context);
    }

    public LifeSafetyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LifeSafetyDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void show() {
        if (getContext() == null) {
            return;
        }

        if (getContext() instanceof Activity && ((Activity)getContext()).isFinishing()) {
            return;
        }

        // Themed dialogs usually wrap the host Activity in a ContextThemeWrapper, so its base
        // context is checked for finishing. Only one level is unwrapped here.
        if (getContext() instanceof ContextThemeWrapper && ((ContextThemeWrapper) getContext()).getBaseContext() instanceof Activity
                && ((Activity)((ContextThemeWrapper) getContext()).getBaseContext()).isFinishing()) {
            return;
        }

        if (getContext() instanceof android.support.v7.view.ContextThemeWrapper && ((android.support.v7.view.ContextThemeWrapper) getContext()).getBaseContext() instanceof Activity
                && ((Activity)((android.support.v7.view.ContextThemeWrapper) getContext()).getBaseContext()).isFinishing()) {
            return;
        }

        super.show();
        // Registration happens only after super.show, so the early returns above leave nothing
        // registered.
        registerLifeHolder();
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {

        }
        // This runs even if dismiss threw, so the holder does not keep a reference to this dialog.
        unregisterLifeHolder();
    }

    /**
     * 把自己注册到宿主的生命周期保护下面
     */
    protected void registerLifeHolder() {
        if (getContext() != null) {
            // The context is looked through its wrappers until one implements ILifeHoldable.
            ILifeHoldable holdable = findLifeHoldable();
            if (holdable != null) {
                holdable.getLifeHolder().register(this);
            }
        }
    }

    /**
     * 解绑宿主生命周期的保护
     */
    protected void unregisterLifeHolder() {
        if (getContext() != null) {
            // Uses the same lookup as registerLifeHolder, so it reaches the same holder while the
            // context is unchanged.
            ILifeHoldable holdable = findLifeHoldable();
            if (holdable != null) {
                holdable.getLifeHolder().unregister(this);
            }
        }
    }

    private ILifeHoldable findLifeHoldable() {
        Context context = getContext();
        while (context != null) {
            if (context instanceof ILifeHoldable) {
                return (ILifeHoldable) context;
            }
            // The walk stops at the first context that is not a ContextWrapper and returns null if
            // no ILifeHoldable has been found by then.
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
