/*
 * Extends PopupWindow with a way to set its window layout type by calling PopupWindow's declared
 * setWindowLayoutType(int) through reflection. The looked-up Method is cached in a static field
 * shared by the instance and static setZOrder, so after one successful lookup later calls reuse
 * it. Any reflection failure is printed and swallowed, leaving the window's type as it was.
 */
package com.talvetra.pelrovel.gui.common.view.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

public class ZOrderPopupWindow extends PopupWindow {

    /**
     * Null until the first successful lookup; both setZOrder methods read and fill it.
     */
    static Method sSetWindowLayoutTypeMethod;

    public ZOrderPopupWindow(Context context) {
        super(context);
    }

    public ZOrderPopupWindow(View contentView) {
        super(contentView);
    }

    public ZOrderPopupWindow(int width, int height) {
        super(width, height);
    }

    public ZOrderPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public ZOrderPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void setZOrder(int type) {
        try {
            if (sSetWindowLayoutTypeMethod == null) {
                sSetWindowLayoutTypeMethod = PopupWindow.class.getDeclaredMethod("setWindowLayoutType", int.class);
            }
            // Called each time before invoke so the call is allowed even when the method is not
            // public.
            sSetWindowLayoutTypeMethod.setAccessible(true);
            sSetWindowLayoutTypeMethod.invoke(this, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reflective path applied to any PopupWindow passed in, not only instances of this class.
     */
    public static void setZOrder(PopupWindow popupWindow, int type) {
        try {
            if (sSetWindowLayoutTypeMethod == null) {
                sSetWindowLayoutTypeMethod = PopupWindow.class.getDeclaredMethod("setWindowLayoutType", int.class);
            }
            sSetWindowLayoutTypeMethod.setAccessible(true);
            sSetWindowLayoutTypeMethod.invoke(popupWindow, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
