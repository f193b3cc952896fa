/*
 * Puts every show variant behind canShow. When the context is an ILifeHoldable, registers the
 * window with its life holder after a show and removes it on dismiss. Subclasses use getContext,
 * which returns the constructor's context, to inflate and build views.
 */
package com.talvetra.pelrovel.gui.common.view.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;

public class LifeSafetyPopupWindow extends ZOrderPopupWindow {

    private Context mContext;

    public Context getContext() {
        return mContext;
    }

    public LifeSafetyPopupWindow(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    protected void attachToHolder() {
        if (mContext != null && mContext instanceof ILifeHoldable) {
            ((ILifeHoldable) mContext).getLifeHolder().add(this);
        }

    }

    protected void dettachFromHolder() {
        if (mContext != null && mContext instanceof ILifeHoldable) {
            ((ILifeHoldable) mContext).getLifeHolder().remove(this);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // A skipped show does not register the window, so holder entries follow only real shows.
        if (!canShow()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        attachToHolder();
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (!canShow()) {
            return;
        }
        super.showAsDropDown(anchor);
        attachToHolder();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (!canShow()) {
            return;
        }
        super.showAsDropDown(anchor, xoff, yoff);
        attachToHolder();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (!canShow()) {
            return;
        }
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        attachToHolder();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removal runs after the platform dismiss on every dismiss call, even when the window was
        // not showing.
        dettachFromHolder();
    }

    protected boolean canShow() {
        // Refusing while showing makes a repeated show a no-op. Refusing for a finishing Activity
        // keeps a window from being attached to it.
        if (this.isShowing()) {
            return false;
        }

        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity.isFinishing()) {
                return false;
            }
        }

        return true;
    }
}
