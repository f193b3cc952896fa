/*
 * Base for the SDK's popups. It adds a transparent background, interaction presets chosen by a
 * type constant, a content-view lookup, a status-bar layout switch and a dismiss that skips the
 * exit animation. It extends LifeSafetyPopupWindow, so each show and dismiss also goes through
 * that class's checks and holder bookkeeping.
 */
package com.talvetra.pelrovel.gui.common.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

import java.lang.reflect.Field;

public class CommonPopupWindow extends LifeSafetyPopupWindow {
    public static final String LOG_TAG = "PelroVelFloatLayer";

    /*
        不可聚焦，不可点击，但可见
     */
    public static final int TYPE_ONLIT_DISPLAY_VIEW = 0;

    /*
        不可聚焦，可点击
     */
    public static final int TYPE_VIEW = 1;

    /*
        可聚焦，可点击。popup效果
     */
    public static final int TYPE_POPUPWINDOW = 2;

    public CommonPopupWindow(Context context) {
        super(context);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void fitPopupWindowOverStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                // On API 21 and above, sets the platform's private mLayoutInScreen field by
                // reflection so the popup can lay out over the status bar. Any failure is only
                // printed.
                Field layoutInScreenFiled = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                layoutInScreenFiled.setAccessible(true);
                layoutInScreenFiled.set(this, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public View findViewById(int id) {
        return getContentView().findViewById(id);
    }

    /**
     * @param type the TYPE
     */
    public void setType(int type) {
        switch (type) {
            case TYPE_POPUPWINDOW:
                setFocusable(true);
                setOutsideTouchable(true);
                break;
            case TYPE_VIEW:
                setFocusable(false);
                setOutsideTouchable(false);
                setTouchable(true);
                break;
            case TYPE_ONLIT_DISPLAY_VIEW:
                setFocusable(false);
                setOutsideTouchable(false);
                setTouchable(false);
                break;

        }

        // update applies the new flags to a window that is already showing. An unknown type
        // changes no flags but still calls it.
        update();
    }

    public void hideWithoutAnimation() {
        final int animationStyle = getAnimationStyle();
        // The style is cleared and update is called so the dismiss posted below runs without the
        // exit animation. The style is restored afterwards so later shows animate again.
        setAnimationStyle(0);
        update();
        getContentView().post(new Runnable() {
            @Override
            public void run() {
                dismiss();
                setAnimationStyle(animationStyle);
                update();
            }
        });
    }
}
