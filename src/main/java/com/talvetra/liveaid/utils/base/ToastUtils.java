package com.talvetra.liveaid.utils.base;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Shows toasts on the main thread with the application context; does nothing while disabled.
 */
public final class ToastUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static boolean enabled = true;
    private static Toast toast;

    private ToastUtils() {
    }

    public static void setEnabled(boolean enabled) {
        ToastUtils.enabled = enabled;
    }

    public static void show(CharSequence text) {
        showToast(text);
    }

    public static void show(@StringRes int resId) {
        showToast(resId);
    }

    public static void showRes(@StringRes int resId) {
        showToast(resId);
    }

    public static void showText(CharSequence text) {
        showToast(text);
    }

    public static void showToast(@StringRes int resId) {
        showToast(Utils.getContext().getResources().getText(resId));
    }

    public static void showToast(final CharSequence text) {
        if (!enabled || text == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(Utils.getContext(), text, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }
}
