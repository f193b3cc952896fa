/*
 * Shows toast messages through static entry points that do nothing before AppContext is
 * initialized. On the main thread they show directly; on other threads they post a Message to a
 * main-looper handler. The static show paths lazily create one shared MToaster in mutable, which
 * reuses a single Toast whose text and duration are overwritten for each message. setContext must
 * run before any instance is built or any resource is looked up, because the constructor rejects a
 * null context and createToast and getString read it. reset drops the shared instance so the next
 * show builds a fresh one.
 */
package com.talvetra.mmutil.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.talvetra.mmutil.app.AppContext;
import com.talvetra.mmutil.log.Log4Android;

/**
 * show Toast
 * But must be use 'setContext(Context)' method before you call other methods
 */
public class Toaster {


    /**
     * Same values as Toast.LENGTH_LONG and Toast.LENGTH_SHORT, so they are passed straight to
     * Toast.setDuration.
     */
    public static final int LENGTH_LONG = 1;
    public static final int LENGTH_SHORT = 0;

    protected Toast toast = null;
    /**
     * Message codes that pick which immediate show method handleMessage runs. arg1 carries the
     * duration for the two duration codes.
     */
    private static final int MSG_SHOW_DURATION = 0x555;
    private static final int MSG_SHOW = 0x556;
    private static final int MSG_SHOW_CHAR_SEQUENCE_DURATION = 0x557;
    private static android.content.Context context;
    /**
     * Shared instance for the static show methods: created on the first show and replaced after
     * reset. setGlobalView reads it without creating it.
     */
    private static Toaster mutable;
    private static final boolean DEBUG_ENABLED = false;
    /**
     * Bound to the main looper so messages posted from worker threads show their toast on the UI
     * thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_DURATION) {
                // obj is the String placed there by showTextDuration.
                showImmediateDuration((String) msg.obj, msg.arg1);
            } else if (msg.what == MSG_SHOW) {
                showImmediate(asText(msg.obj));
            } else if (msg.what == MSG_SHOW_CHAR_SEQUENCE_DURATION) {
                // obj holds the CharSequence passed by callers; it is converted to a String here.
                showImmediateWithDuration(asText(msg.obj), msg.arg1);
            }
        }
    };

    private static final int DEFAULT_DURATION = LENGTH_SHORT;

    public static void reset() {
        mutable = null;
    }

    protected Toaster() {
        super();
        // Fails before any Toast is built when setContext has not run, since createToast needs the
        // context.
        if (context == null) {
            throw new RuntimeException("Showner not been activated. You must call" + " 'doEnable(Context c)' method before");
        }
        // Dispatches to a subclass override, so an MToaster is already centred during
        // construction.
        createToast();
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void showText(String txt) {
        showTextFlagged(txt, false);
    }

    public void showObject(Object txt) {
        // A null argument throws NullPointerException here, before anything is shown.
        showText(txt.toString());
    }

    public void showResource(int resId) {
        String txt = context.getString(resId);
        showText(txt);
    }

    public void showTextFlagged(String txt, boolean clear) {
        showWithDuration(txt, clear, DEFAULT_DURATION);
    }

    /**
     * With clear true, a new Toast replaces the held one instead of updating it. Otherwise the
     * same Toast gets new text and duration and is shown again. Any Throwable is swallowed without
     * logging.
     */
    public void showWithDuration(String txt, boolean clear, int duration) {
        try {
            if (clear) {
                createToast();
            }
            toast.setText(txt);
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


    public static void showObjectDuration(Object txt, int len) {
        showTextDuration(txt.toString(), len);
    }

    /**
     * @param resId resource id of a string text
     * @param len   LENGTH_LONG or LENGTH_SHORT
     */
    public static void showResourceDuration(int resId, int len) {
        String txt = context.getString(resId);
        showTextDuration(txt, len);
    }

    public static void showObjectShort(Object txt) {
        showObjectDuration(txt, Toaster.LENGTH_SHORT);
    }

    public static void showTextShort(String txt) {
        showTextDuration(txt, Toaster.LENGTH_SHORT);
    }

    public static void showTextDuration(String text, int len) {
        // Calls made before AppContext is initialized are dropped, so their text is never shown.
        if (!AppContext.isInitialized()) {
            return;
        }
        if (AppContext.isMainThread()) {
            showImmediateDuration(text, len);
        } else {
            // For example, showTextShort("Saved") on a worker thread posts MSG_SHOW_DURATION with
            // arg1 0. The handler then calls showImmediateDuration on the UI thread.
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_DURATION;
            msg.obj = text;
            msg.arg1 = len;
            handler.sendMessage(msg);
        }
    }

    public static void showResourceShort(int resId) {
        String txt = context.getString(resId);
        showTextShort(txt);
    }

    public static void setGlobalView(View view) {
        // Requires the shared instance to exist, that is, at least one static show since the last
        // reset.
        mutable.setView(view);
    }

    protected void createToast() {
        // Starts with empty text and the short duration; callers set both before calling show.
        toast = Toast.makeText(context, "", DEFAULT_DURATION);
    }

    /**
     * you should call this method before invoke others in Toaster
     */
    public static void setContext(Context context) {
        Toaster.context = context;
    }

    /**
     * Uses the instance's showText, so the default short duration applies, subject to MToaster's
     * promotion of longer texts.
     */
    public static void showCharSequence(CharSequence txt) {
        if (!AppContext.isInitialized()) {
            return;
        }

        if (AppContext.isMainThread()) {
            showImmediate(asText(txt));
        } else {
            Message msg = new Message();
            msg.what = MSG_SHOW;
            msg.obj = txt;
            handler.sendMessage(msg);
        }
    }

    public static void showCharSequenceDuration(CharSequence txt, int duration) {
        if (!AppContext.isInitialized()) {
            return;
        }

        if (AppContext.isMainThread()) {
            showImmediateWithDuration(asText(txt), duration);
        } else {
            Message msg = new Message();
            msg.what = MSG_SHOW_CHAR_SEQUENCE_DURATION;
            msg.obj = txt;
            msg.arg1 = duration;
            handler.sendMessage(msg);
        }
    }


    public static void showResourceWithDuration(int resId, int duration) {
        String txt = context.getString(resId);
        showCharSequenceDuration(txt, duration);
    }

    /**
     * show text from resource
     *
     * @param resId resource id of a string text
     */
    public static void showResourceText(int resId) {
        String txt = context.getString(resId);
        showCharSequence(txt);
    }

    private static void showImmediateDuration(String text, int len) {
        try {
            if (mutable == null) {
                mutable = MToaster.create();
            }
            // Reads the duration before the show and writes it back after, so a per-call length or
            // MToaster's promotion does not stay in the Toast for later getDuration reads.
            int dtn = mutable.getDuration();
            mutable.showWithDuration(text, false, len);
            mutable.setDuration(dtn);
        } catch (Throwable th) {
            // Creation and display errors are logged here. showImmediate and
            // showImmediateWithDuration have no such catch.
            Log4Android.getInstance().logException(th);
        }
    }

    private static void showImmediate(String text) {
        if (mutable == null) {
            mutable = MToaster.create();
        }
        mutable.showText(text);
    }

    private static void showImmediateWithDuration(String text, int duration) {
        if (mutable == null) {
            mutable = MToaster.create();
        }
        int dtn = mutable.getDuration();
        mutable.showWithDuration(text, false, duration);
        mutable.setDuration(dtn);
    }

    private static String asText(Object obj) {
        // Keeps null as null rather than calling toString on it, so a null CharSequence passes
        // through without a NullPointerException.
        return obj == null ? null : obj.toString();
    }

    public static void cancelText(CharSequence text) {
    }

    public static void cancelString(String text) {


    }
}
