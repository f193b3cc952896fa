/*
 * Keeps a single shared instance that creates, shows and removes two floating overlay windows
 * through the system WindowManager: a phone-style live float and an OBS-style float. Each float
 * has one cached WindowManager.LayoutParams, built on first use and handed to the view with
 * setParams, so view and manager share the same size and position object. Show methods add the
 * view to the window or update it, and hide methods remove it and drop the reference.
 * PhoneLiveVideoFloatView.onClose calls hidePhoneFloat itself. A failed add leaves the reference
 * null.
 */
package com.talvetra.pelrovel.media.player.videofloat;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.talvetra.pelrovel.foundation.util.DeviceUtil;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

public class VideoFloatManager {

    static VideoFloatManager instance;
    private PhoneLiveVideoFloatView phoneFloatView;
    private ObsLiveVideoFloatView obsFloatView;
    private WindowManager windowManager;
    private ActivityManager activityManager;
    private WindowManager.LayoutParams phoneLayoutParams;
    private WindowManager.LayoutParams obsLayoutParams;

    /**
     * Created on the first call and reused after that.
     */
    public static VideoFloatManager getInstance() {
        if (instance == null) {
            instance = new VideoFloatManager();
        }
        return instance;
    }

    public PhoneLiveVideoFloatView showPhoneFloat(Context context) {
        return showPhoneFloatInMode(context, false);
    }

    /**
     * Reuses the existing phone view and its params. Only size and position are recomputed on
     * every call, based on the mode. The view is re-laid out if it already has a parent and added
     * otherwise. Returns null if the window manager throws, because the reference is cleared.
     */
    public PhoneLiveVideoFloatView showPhoneFloatInMode(Context context, boolean audioMode) {
        if (phoneFloatView == null) {
            phoneFloatView = new PhoneLiveVideoFloatView(context);
        }

        WindowManager windowManager = getWindowManager(context);
        final WindowManager.LayoutParams lp;
        int w = PelrovelKit.getScreenWidth();
        int h = PelrovelKit.getScreenHeight();

        if (phoneLayoutParams == null) {
            phoneLayoutParams = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= 19) {
                // TYPE_TOAST on API 19–24 except MIUI V9; TYPE_APPLICATION_OVERLAY on 26 and above;
                // TYPE_PHONE everywhere else.
                if (Build.VERSION.SDK_INT >= 26) {
                    phoneLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else if (Build.VERSION.SDK_INT <= 24 && !DeviceUtil.isMiuiV9()) {
                    phoneLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                } else {
                    phoneLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            } else {
                phoneLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            phoneLayoutParams.format = PixelFormat.RGBA_8888;
            // NOT_FOCUSABLE keeps key input with the app underneath, and NOT_TOUCH_MODAL lets
            // touches outside the float reach other windows.
            phoneLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            // Top-left gravity makes x and y offsets from the screen's top-left corner.
            phoneLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        }

        int layoutWidth = PelrovelKit.dpToPx(audioMode ? 75f : 95f);
        int layoutHeight = PelrovelKit.dpToPx(!audioMode ? 153.5f : 75f);

        phoneLayoutParams.width = layoutWidth;
        phoneLayoutParams.height = layoutHeight;
        // Puts the float flush with the right edge, and 97 dp plus the status bar height above the
        // bottom. For example, if dpToPx(95) gives 285 px on a 1080 px wide screen, x is 795.
        phoneLayoutParams.x = w - phoneLayoutParams.width;
        phoneLayoutParams.y = h - phoneLayoutParams.height - PelrovelKit.dpToPx(97f) - PelrovelKit.getStatusBarHeight();
        lp = phoneLayoutParams;

        phoneFloatView.setParams(phoneLayoutParams);
        try {
            if (phoneFloatView.getParent() != null) {
                windowManager.updateViewLayout(phoneFloatView, lp);
            } else {
                windowManager.addView(phoneFloatView, lp);
            }
        } catch (Exception ex) {
            phoneFloatView = null;
        }
        return phoneFloatView;
    }

    public PhoneLiveVideoFloatView getPhoneFloatView() {
        return phoneFloatView;
    }

    /**
     * Does nothing when no phone view is held. Otherwise it removes the view from the window and
     * forgets it, so the next show builds a new view but reuses the cached params.
     */
    public void hidePhoneFloat(Context context) {
        if (phoneFloatView != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(phoneFloatView);
            phoneFloatView = null;
        }
    }

    protected int getObsFloatWidth() {
        return PelrovelKit.getScreenWidth() * 304 / 720;
    }

    /**
     * Derived from the width in integer math at 16:9; on a 720 px wide screen the width is 304 and
     * the height is 304 * 9 / 16 = 171.
     */
    protected int getObsFloatHeight() {
        return PelrovelKit.getScreenWidth() * 304 / 720 * 9 / 16;
    }

    /**
     * Returns an existing OBS view unchanged; otherwise a new view is created and added. Size and
     * position are set only when the params are first built, so later shows reuse whatever the
     * shared params hold. Returns null when the add fails.
     */
    public ObsLiveVideoFloatView showObsFloat(Context context) {
        WindowManager windowManager = getWindowManager(context);
        if (obsFloatView != null) {
            return obsFloatView;
        }
        final WindowManager.LayoutParams lp;
        int w = PelrovelKit.getScreenWidth();
        int h = PelrovelKit.getScreenHeight();

        obsFloatView = new ObsLiveVideoFloatView(context);
        if (obsLayoutParams == null) {
            obsLayoutParams = new WindowManager.LayoutParams();
            // The padding is added on both sides of each dimension.
            int obsFloatWidth = getObsFloatWidth() + ObsLiveVideoFloatView.getPadding() * 2;
            int obsFloatHeight = getObsFloatHeight() + ObsLiveVideoFloatView.getPadding() * 2;
            if (Build.VERSION.SDK_INT >= 19) {
                // Same window type choice as the phone float, minus the MIUI V9 case: API 26 and
                // up gets the overlay type, 25 gets TYPE_PHONE, 19 to 24 get TYPE_TOAST, and older
                // versions get TYPE_PHONE.
                if (Build.VERSION.SDK_INT >= 26) {
                    obsLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else if (Build.VERSION.SDK_INT > 24) {
                    obsLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    obsLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            } else {
                obsLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            obsLayoutParams.format = PixelFormat.RGBA_8888;
            obsLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            obsLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            obsLayoutParams.width = obsFloatWidth;
            obsLayoutParams.height = obsFloatHeight;
            obsLayoutParams.x = w - obsLayoutParams.width;
            obsLayoutParams.y = h - obsLayoutParams.height - PelrovelKit.dpToPx(97f) - PelrovelKit.getStatusBarHeight();
        }

        lp = obsLayoutParams;
        obsFloatView.setParams(obsLayoutParams);

        try {

            windowManager.addView(obsFloatView, lp);
        } catch (Exception ex) {
            obsFloatView = null;
            return null;
        }
        return obsFloatView;
    }

    public ObsLiveVideoFloatView getObsFloatView() {
        return obsFloatView;
    }

    public void hideObsFloat(Context context) {
        if (obsFloatView != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(obsFloatView);
            obsFloatView = null;
        }
    }


    /**
     * Cached from the first context passed in and reused on every later call, whatever context is
     * given then.
     */
    private WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }


    private ActivityManager getActivityManager(Context context) {
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        return activityManager;
    }
}
