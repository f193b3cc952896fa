/*
 * Tracks dialogs, popup windows, API requests and handlers through weak references, so registering
 * an object does not keep it alive, and tears down whichever of them are still reachable when
 * onLifeEnd runs. Objects enter through the add methods, createHandler, attachHandler or a
 * LifeSafetyHandler constructor. They leave through the remove methods, or when onLifeEnd finds
 * that their referent was collected. The four sets are unsynchronized HashSets, so every call must
 * come from the same thread.
 */
package pelrovel.talvetra.com.liveapi.lifeholder;

import android.app.Dialog;
import android.os.Handler;
import android.util.Log;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.HashSet;

import pelrovel.talvetra.com.liveapi.base.ApiRequest;

/**
 * Holds dialogs, popup windows, requests and handlers weakly so they can be
 * dismissed, cancelled or cleared when the owning screen's life ends.
 */
public class LifeHolder {

    static final String logTag = "LifeHolder";

    /**
     * Keyed by WeakObject, whose equals compares referents by identity. Adding the same dialog
     * twice keeps one entry, and the fresh wrapper built in a remove method matches the stored
     * one.
     */
    HashSet<WeakObject<Dialog>> dialogs = new HashSet<>();
    HashSet<WeakObject<PopupWindow>> popupWindows = new HashSet<>();
    HashSet<WeakObject<ApiRequest>> requests = new HashSet<>();
    HashSet<WeakObject<Handler>> handlers = new HashSet<>();

    public LifeHolder() {

    }

    public void addDialog(Dialog dialog) {
        dialogs.add(new WeakObject<Dialog>(dialog));
    }

    public void addPopupWindow(PopupWindow popupWindow) {
        popupWindows.add(new WeakObject<PopupWindow>(popupWindow));
    }

    public void addRequest(ApiRequest apiRequest) {
        requests.add(new WeakObject<ApiRequest>(apiRequest));
    }

    public void addHandler(Handler handler) {
        handlers.add(new WeakObject<Handler>(handler));
    }

    /**
     * Wraps the argument in a new WeakObject only to look it up; identity equality and the
     * identity-based hash make it match the registered entry.
     */
    public void removeDialog(Dialog dialog) {
        dialogs.remove(new WeakObject<Dialog>(dialog));
    }

    public void removePopupWindow(PopupWindow popupWindow) {
        popupWindows.remove(new WeakObject<PopupWindow>(popupWindow));
    }

    public void removeRequest(ApiRequest apiRequest) {
        requests.remove(new WeakObject<ApiRequest>(apiRequest));
    }

    public void removeHandler(Handler handler) {
        handlers.remove(new WeakObject<Handler>(handler));
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this throws on a thread without one.
     * The handler is registered before it is returned, so its queue gets cleared at life end.
     */
    public Handler createHandler() {
        Handler handler = new Handler();
        addHandler(handler);
        return handler;
    }

    /**
     * Registers a handler made elsewhere and returns it, so registration can be chained into an
     * assignment.
     */
    public Handler attachHandler(Handler handler) {
        addHandler(handler);
        return handler;
    }

    /**
     * Called when the screen's life begins.
     */
    public void onLifeBegin() {
        Log.d(logTag, "lifeBegin");
    }

    /**
     * Called when the screen's life ends: dismisses showing dialogs and popup windows,
     * cancels running requests and clears pending handler messages.
     */
    public void onLifeEnd() {
        Log.d(logTag, "lifeEnd");
        // Iterates a copy of the set, because removing cleared entries from the set while
        // iterating over it directly would throw ConcurrentModificationException.
        if (dialogs.size() > 0) {
            ArrayList<WeakObject<Dialog>> arr = new ArrayList<>(dialogs);
            for (int i = arr.size() - 1; i >= 0; i--) {
                WeakObject<Dialog> weakDialog = arr.get(i);
                // A null referent means the dialog was garbage-collected; only such entries are
                // removed, while live ones stay registered and are visited again by a later
                // onLifeEnd.
                if (weakDialog.get() == null) {
                    dialogs.remove(weakDialog);
                } else {
                    // Dialogs that are not showing are left alone; only visible ones are
                    // dismissed.
                    if (weakDialog.get().isShowing()) {
                        weakDialog.get().dismiss();
                        Log.d(logTag, "dismiss Dialog:" + weakDialog.get());
                    }
                }
            }
        }
        if (popupWindows.size() > 0) {
            ArrayList<WeakObject<PopupWindow>> arr = new ArrayList<>(popupWindows);
            for (int i = arr.size() - 1; i >= 0; i--) {
                WeakObject<PopupWindow> weakDialog = arr.get(i);
                if (weakDialog.get() == null) {
                    popupWindows.remove(weakDialog);
                } else {
                    if (weakDialog.get().isShowing()) {
                        weakDialog.get().dismiss();
                        Log.d(logTag, "dismiss PopupWindow:" + weakDialog.get());
                    }
                }
            }
        }
        // Only requests reporting isRunning are cancelled; finished ones remain in the set until
        // collected.
        if (requests.size() > 0) {
            ArrayList<WeakObject<ApiRequest>> arr = new ArrayList<>(requests);
            for (int i = arr.size() - 1; i >= 0; i--) {
                WeakObject<ApiRequest> weakRequest = arr.get(i);
                if (weakRequest.get() == null) {
                    requests.remove(weakRequest);
                } else {
                    if (weakRequest.get().isRunning()) {
                        weakRequest.get().cancel();
                        Log.d(logTag, "cancel Requeset:" + weakRequest.get());
                    }
                }
            }
        }

        if (handlers.size() > 0) {
            ArrayList<WeakObject<Handler>> arr = new ArrayList<>(handlers);
            for (int i = arr.size() - 1; i >= 0; i--) {
                WeakObject<Handler> weakHandler = arr.get(i);
                if (weakHandler.get() == null) {
                    handlers.remove(weakHandler);
                } else {
                    // Passing a null token removes every pending callback and message of this
                    // handler, not just those posted with a particular token.
                    weakHandler.get().removeCallbacksAndMessages(null);
                    Log.d(logTag, "clear Handler:" + weakHandler.get());
                }
            }
        }
    }

}
