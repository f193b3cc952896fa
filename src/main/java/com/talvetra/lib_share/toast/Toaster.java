/*
 * Shows toast messages through a shared MToaster instance kept in static state alongside the
 * application Context. init must run first, because it stores the Context that the constructor
 * requires and builds the instance. Static calls either drive the instance directly on the calling
 * thread or post a Message to a main-looper Handler that shows it on the main thread. Both paths
 * save the toast's duration and restore it after a one-off duration. Failures while showing are
 * caught and dropped.
 */
package com.talvetra.lib_share.toast;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

public class Toaster {
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;
    /**
     * Message codes for the Handler: MSG_TEXT shows with the current duration, and
     * MSG_TEXT_DURATION carries the duration in arg1.
     */
    private static final int MSG_TEXT = 1366;
    private static final int MSG_TEXT_DURATION = MSG_TEXT + 1;
    private static final boolean ENABLED_DEFAULT = false;
    private static final int DEFAULT_FLAG = 0;
    private static MToaster instance;
    protected Toast toast = null;
    protected static Context context;

    /**
     * createToast is dispatched to the subclass override here, before the subclass's own field
     * initializers have run.
     */
    protected Toaster() {
        if (context == null) {
            throw new RuntimeException("Showner not been activated. You must call 'doEnable(Context c)' method before");
        }
        createToast();
    }

    /**
     * Clears the shared instance, so the next static show call builds a new MToaster.
     */
    public static void resetInstance() {
        instance = null;
    }


    public void setGravity(int gravity, int xOffset, int yOffset) {

            toast.setGravity(gravity, xOffset, yOffset);

    }

    public void show(String s) {
        showTextSimple(s, false);
    }

    public void show(Object object) {
        show(object.toString());
    }

    public void showResourceId(int id) {
        show(getString(id));
    }

    public void showTextSimple(String s, boolean force) {
        showText(s, false, Toaster.LENGTH_SHORT);
    }

    /**
     * Before ICS the previous toast is canceled first, and force builds a new Toast. This base
     * version sets text through Toast.setText, which works with the default view from makeText.
     */
    public void showText(String s, boolean force, int duration) {
        try {
            if (!isIcsOrLater()) {
                toast.cancel();
            }

            if (force) {
                createToast();
            }
                toast.setText(s);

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

    public void setView(View view) {
        toast.setView(view);
    }

    public static void showObjectWithDuration(Object object, int duration) {
        showTextWithDuration(object.toString(), duration);
    }

    public static void showResourceWithDuration(int id, int toastDuration) {
        showTextWithDuration(getString(id), toastDuration);
    }

    public static void showObjectDefault(Object object) {
        showObjectWithDuration(object, Toaster.LENGTH_SHORT);
    }

    public static void showTextDefault(String text) {
        showTextWithDuration(text, Toaster.LENGTH_SHORT);
    }

    /**
     * Runs on the caller's thread, unlike the Handler path. The previous duration is restored so
     * that a LONG request here does not change later plain show calls.
     */
    public static void showTextWithDuration(String text, int duration) {
        try {
            if (instance == null) {
                instance = MToaster.createDefault();
            }
            int previousDuration = instance.getDuration();
            instance.showText(text, false, duration);
            instance.setDuration(previousDuration);
        } catch (Throwable e) {
        }
    }

    public static void showShortResource(int resId) {
        showTextDefault(getString(resId));
    }

    /**
     * Without a Context this returns an empty string instead of looking up the resource.
     */
    private static String getString(int resId) {

            return context != null ? context.getString(resId) : "";

    }


    public static void setCustomView(View view) {
        if (instance == null) {
            instance = MToaster.createDefault();
        }
        instance.setView(view);
    }

    /**
     * makeText builds the platform's default view, so setText can update it later.
     */
    protected void createToast() {
            toast = Toast.makeText(context, "", LENGTH_SHORT);
    }

    public static void init(Context c) {
        context = c;
        instance = MToaster.createDefault();
    }

    /**
     * Bound to the main Looper, so messages sent from any thread are shown on the main thread. The
     * instance is rebuilt here if resetInstance has cleared it.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            if (instance == null) {
                instance = MToaster.createDefault();
            }
            if (msg.what == MSG_TEXT) {
                instance.show(msg.obj != null ? msg.obj.toString() : null);
            } else if (msg.what == MSG_TEXT_DURATION) {
                int previousDuration = instance.getDuration();
                instance.showText(msg.obj != null ? msg.obj.toString() : null, false, msg.arg1);
                instance.setDuration(previousDuration);
            }
        }
    };

    public static void show(final CharSequence text) {
        Message message = new Message();
        message.what = MSG_TEXT;
        message.obj = text;
        handler.sendMessage(message);
    }

    public static void showSilently(CharSequence text) {
    }

    public static void discardText(String text) {
    }

    public static void showWithDuration(final CharSequence text, int duration) {
        Message message = new Message();
        message.what = MSG_TEXT_DURATION;
        message.obj = text;
        message.arg1 = duration;
        handler.sendMessage(message);
    }

    public static void showResourceAsCharSequence(int resId, int duration) {
        showWithDuration(getString(resId), duration);
    }


    public static void showResource(int resId) {
        String text = getString(resId);
        Message message = new Message();
        message.what = MSG_TEXT;
        message.obj = text;
        handler.sendMessage(message);
    }

    /**
     * Gates the cancel-before-show step used on releases older than Ice Cream Sandwich.
     */
    public static boolean isIcsOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

}
