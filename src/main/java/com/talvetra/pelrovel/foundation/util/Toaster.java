/*
 * Shows short messages. Most static methods hand the text to the CommonBridger obtained from
 * BridgeManager, while instance methods drive a plain Toast. Static text methods end in
 * showNormalTip2, showWarningTip2 or showErrorTip2 whatever duration they are given. The post
 * methods reach the main thread through mainHandler, which always ends in showNormalTip2. init
 * must run before an instance exists, because the constructor builds the Toast from the stored
 * context and throws without it; until then, resource lookups give an empty string.
 */
package com.talvetra.pelrovel.foundation.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.CommonBridger;

public class Toaster {
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    private static final int DEFAULT_DURATION = LENGTH_SHORT;

    private static final boolean DEBUG_FLAG = false;
    private static final int MSG_NORMAL_TIP = 1366;
    private static final int MSG_TIP_WITH_DURATION = 1367;

    private static Context context;
    private static Toaster instance;
    /**
     * Ignores msg.what and arg1, so messages posted with a duration show the same normal tip.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // postMessage accepts any CharSequence; it is converted to a String here.
            String text = msg.obj == null ? null : msg.obj.toString();
            showNormalTip2(text);
        }
    };
    protected Toast toast = null;

    /**
     * Drops the shared instance; the next setViewGlobal builds a new one with a new Toast.
     */
    public static void reset() {
        instance = null;
    }

    protected Toaster() {
        if (context == null) {
            throw new RuntimeException("Showner not been activated. You must call 'doEnable(Context c)' method before");
        }
        createToast();
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void showText(String text) {
        showTextRecreate(text, false);
    }

    public void showObject(Object obj) {
        // A null obj throws here, before any catch.
        showText(obj.toString());
    }

    public void showResId(int resId) {
        showText(getString(resId));
    }

    /**
     * Always uses LENGTH_SHORT; reCreate builds a new Toast first.
     */
    public void showTextRecreate(String text, boolean reCreate) {
        showTextWithDuration(text, reCreate, LENGTH_SHORT);
    }

    /**
     * On versions VersionUtils does not report as high, the current toast is cancelled before
     * reuse. Any failure is swallowed, and then nothing is shown.
     */
    public void showTextWithDuration(String text, boolean reCreate, int duration) {
        try {
            if (!VersionUtils.isHighVersion()) {
                toast.cancel();
            }
            if (reCreate) {
                createToast();
            }
            toast.setText(text);
            toast.setDuration(duration);
            toast.show();
        } catch (Throwable e) {
        }
    }

    public int getDuration() {
        return toast.getDuration();
    }

    public void setDuration(int duration) {
        toast.setDuration(duration);
    }

    public void setView(View customView) {
        toast.setView(customView);
    }

    public static void showObjectWithDuration(Object obj, int duration) {
        // A null obj throws NullPointerException here, before the try in showTextDuration is
        // reached.
        showTextDuration(obj.toString(), duration);
    }

    public static void showResIdWithDuration(int resId, int duration) {
        showTextDuration(getString(resId), duration);
    }

    public static void showShort(Object obj) {
        showObjectWithDuration(obj, DEFAULT_DURATION);
    }

    public static void showShortText(String text) {
        showTextDuration(text, DEFAULT_DURATION);
    }

    /**
     * duration is ignored, and any exception from the bridger is swallowed.
     */
    public static void showTextDuration(String text, int duration) {
        try {
            showNormalTip2(text);
        } catch (Throwable e) {
        }
    }

    public static void showShortResId(int resId) {
        showShortText(getString(resId));
    }

    /**
     * Returns an empty string until init has stored a context.
     */
    private static String getString(int resId) {
        if (context != null) {
            return context.getString(resId);
        }
        return "";
    }

    /**
     * Creates the instance on first use, which throws if init has not run.
     */
    public static void setViewGlobal(View customView) {
        if (instance == null) {
            instance = new Toaster();
        }
        instance.setView(customView);
    }

    protected void createToast() {
        // Starts with empty text; setText replaces it before each show.
        toast = Toast.makeText(context, "", DEFAULT_DURATION);
    }

    public static void init(Context context) {
        Toaster.context = context;
    }

    /**
     * Safe to call from any thread, since the text is only shown once mainHandler runs it on the
     * main looper.
     */
    public static void postMessage(CharSequence text) {
        Message msg = new Message();
        msg.what = MSG_NORMAL_TIP;
        msg.obj = text;
        mainHandler.sendMessage(msg);
    }

    public static void postMessageWithDuration(CharSequence text, int duration) {
        Message msg = new Message();
        msg.what = MSG_TIP_WITH_DURATION;
        msg.obj = text;
        msg.arg1 = duration;
        mainHandler.sendMessage(msg);
    }

    public static void postResIdWithDuration(int resId, int duration) {
        postMessageWithDuration(getString(resId), duration);
    }

    public static void postResId(int resId) {
        // The string is resolved on the caller's thread, and then the method posts just like
        // postMessage.
        String text = getString(resId);
        Message msg = new Message();
        msg.what = MSG_NORMAL_TIP;
        msg.obj = text;
        mainHandler.sendMessage(msg);
    }

    public static void showNormalTip2(String msg) {
        // Unlike showTextDuration, this does not catch, so an exception from the bridger reaches
        // the caller.
        BridgeManager.obtianBridger(CommonBridger.class).showNormalTip(msg);
    }

    public static void showNormalTipRes(int res) {
        BridgeManager.obtianBridger(CommonBridger.class).showNormalTip(res);
    }

    public static void showWarningTip2(String msg) {
        BridgeManager.obtianBridger(CommonBridger.class).showWarningTip(msg);
    }

    public static void showWarningTipRes(int res) {
        BridgeManager.obtianBridger(CommonBridger.class).showWarningTip(res);
    }

    public static void showErrorTip2(String msg) {
        BridgeManager.obtianBridger(CommonBridger.class).showErrorTip(msg);
    }

    public static void showErrorTipRes(int res) {
        BridgeManager.obtianBridger(CommonBridger.class).showErrorTip(res);
    }

    /**
     * Both do nothing with their argument.
     */
    public static void showNothing(CharSequence msg) {}

    public static void ignoreText(String msg) {}

    // Other names that callers use for the tips above.

    public static void show(String text) {
        showShortText(text);
    }

    public static void show(CharSequence text, int duration) {
        // String.valueOf turns a null text into the four characters "null", which are then shown.
        showTextDuration(String.valueOf(text), duration);
    }

    public static void show(Object obj, int duration) {
        showObjectWithDuration(obj, duration);
    }

    public static void show(int resId, int duration) {
        showResIdWithDuration(resId, duration);
    }

    public static void showInvalidate(int resId, int duration) {
        showResIdWithDuration(resId, duration);
    }

    public static void show(int resId) {
        showShortResId(resId);
    }

    public static void showLong(int resId) {
        // LENGTH_LONG has no effect, because showTextDuration ignores duration.
        showResIdWithDuration(resId, LENGTH_LONG);
    }

    public static void showText(CharSequence text) {
        showShortText(String.valueOf(text));
    }

    public static void showById(int resId) {
        showShortResId(resId);
    }

    public static void showRes(int resId) {
        showShortResId(resId);
    }

    public static void showToastRes(int resId) {
        showShortResId(resId);
    }

    public static void showSuccess(String text) {
        showNormalTip2(text);
    }

    public static void showCanceled(String text) {
        showNormalTip2(text);
    }

    public static void showMessage(String text) {
        showNormalTip2(text);
    }

    public static void showWarn(String text) {
        showWarningTip2(text);
    }

    public static void showInfo(String text) {
        // Reaches the same normal tip as showMessage, but through showTextDuration's catch.
        showShortText(text);
    }

    public static void showToast(String text) {
        showShortText(text);
    }

    public static void showLong(String text) {
        showTextDuration(text, LENGTH_LONG);
    }

    public static void showError(String text) {
        showErrorTip2(text);
    }

    public static void showFailure(String text) {
        showErrorTip2(text);
    }
}
