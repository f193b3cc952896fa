/*
 * Remembers which live room the user came from and offers a one-time banner that leads back to it.
 * Callers store a LiveBackInfo through putLiveBackInfo(). When a room opens, tryPopShowLiveBack()
 * compares the stored room id with the new one and, if they differ, shows a LiveBackPopupWindow
 * holding the saved intent. The stored info is then cleared, so each stored entry produces at most
 * one banner. The manager is a process-wide singleton whose fields are shared by every caller. An
 * ignore flag lets one later putLiveBackInfo() call be skipped.
 */
package com.talvetra.pelrovel.gui.activities.live.liveback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.talvetra.pelrovel.foundation.ui.StatusBarHideHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

public class LiveBackManager {
    static LiveBackManager sInstance = new LiveBackManager();

    /**
     * One-shot flag: when set, the next putLiveBackInfo() call is dropped and the flag is cleared.
     */
    boolean mIgnoreNextLiveBack;
    LiveBackInfo mLiveBackInfo;
    Handler mHandler = new Handler();
    /**
     * Most recent popup. It is nulled when its activity is destroyed, unless a newer popup has
     * replaced it.
     */
    LiveBackPopupWindow popupWindow;

    public static LiveBackManager getInstance() {
        return sInstance;
    }

    private LiveBackManager() {
    }

    /**
     * A pending ignore flag is consumed here, so exactly one store is skipped per
     * ignoreNextLiveBack() call.
     */
    public void putLiveBackInfo(LiveBackInfo liveBackInfo) {
        if (mIgnoreNextLiveBack) {
            mIgnoreNextLiveBack = false;
            return;
        }
        mLiveBackInfo = liveBackInfo;
    }

    /**
     * Shows the back banner only for a different room. For example, if the stored last room id is
     * "A", opening "A" returns at once and opening "B" shows the banner. Nothing is shown if no
     * info is stored or the stored id is empty.
     */
    public void tryPopShowLiveBack(final Activity activity, String roomId) {
        if (mLiveBackInfo == null || TextUtils.isEmpty(mLiveBackInfo.getLastRoomId()) || mLiveBackInfo.getLastRoomId().equals(roomId)) {
            return;
        }
        // Taken into a local because mLiveBackInfo is nulled before the posted runnable runs.
        final LiveBackInfo liveBackInfo = mLiveBackInfo;
        popupWindow = new LiveBackPopupWindow(activity);
        releaseOnDestroy(activity, popupWindow);
        // If the current activity was opened with a "src" extra, the intent back gets
        // "KEY_ONCE_SRC" set to that value plus "_back"; for example "feed" becomes "feed_back".
        // This changes the stored intent object itself.
        String src = activity.getIntent().getStringExtra("src");
        if (!TextUtils.isEmpty(src)) {
            liveBackInfo.getActivityIntent().putExtra("KEY_ONCE_SRC", src + "_back");
        }
        // Showing is deferred to a later pass of the handler's queue. The finishing check skips
        // the show if the activity is closing by then, and any exception from showing is only
        // printed.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                try {
                    // The status bar is hidden while the banner covers the top of the window.
                    StatusBarHideHelper.setStatusBarHidden(activity, LiveBackManager.this, true);
                    popupWindow.show(liveBackInfo.getActivityIntent(), liveBackInfo.getNick());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // In landscape the status bar is left hidden on dismiss; in portrait it is
                // restored.
                if (!PelrovelKit.isLandscape(activity)) {
                    StatusBarHideHelper.setStatusBarHidden(activity, LiveBackManager.this, false);
                }
            }
        });
        popupWindow.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the banner sets the ignore flag, so the info stored on the way back into
                // the old room does not make a banner pointing back here.
                ignoreNextLiveBack();
            }
        });
        // Clearing here makes the banner one-shot until new info is stored.
        mLiveBackInfo = null;
    }

    /**
     * Registers a lifecycle callback for this one activity. When that activity is destroyed, the
     * callback unregisters itself and drops the popup reference only if the field still holds this
     * same window.
     */
    private void releaseOnDestroy(final Activity activity, final LiveBackPopupWindow window) {
        final Application app = activity.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity a) {
                if (a != activity) {
                    return;
                }
                app.unregisterActivityLifecycleCallbacks(this);
                if (popupWindow == window) {
                    popupWindow = null;
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }
        });
    }

    /**
     * Resets both the stored info and any pending ignore flag.
     */
    public void clearLiveBackInfo() {
        mIgnoreNextLiveBack = false;
        mLiveBackInfo = null;
    }

    public void ignoreNextLiveBack() {
        mIgnoreNextLiveBack = true;
    }

    /**
     * Reports false when there is no popup or it is not currently showing.
     */
    public boolean isLiveBackPopShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }
}
