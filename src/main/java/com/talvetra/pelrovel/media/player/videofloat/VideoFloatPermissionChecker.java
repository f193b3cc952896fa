/*
 * Decides whether a floating video window may be shown and, when permission is missing, asks the
 * user to grant it at most once per tipsIntervalMillis. checkFloatPermission chooses the check by
 * context: Activity windows are checked directly, and a null context passes. Other contexts go
 * through the overlay check and then the float-window check, and a failure schedules the tip
 * dialog. The last show time is kept in CommonPreference, and resetPermissionTips clears it so the
 * next failed check prompts again.
 */
package com.talvetra.pelrovel.media.player.videofloat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.VersionUtils;
import com.talvetra.pelrovel.foundation.util.WindowChecker;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.preference.CommonPreference;

public class VideoFloatPermissionChecker {

    static long tipsIntervalMillis = DateUtils.DAY_IN_MILLIS; // 每间隔24小时提示一次
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Activity contexts return the window check result without any tip. For other contexts, the
     * overlay branch applies only on overlay-permission versions and its dialog opens overlay
     * settings; the float-window branch opens the permission page instead.
     */
    public static boolean checkFloatPermission(Context context) {
        if (context != null && context instanceof Activity) {
            return WindowChecker.checkActivityWindow((Activity) context) == 1;
        } else if (context == null) {
            return true;
        } else if (VersionUtils.isOverlayPermissionVersion() && !WindowChecker.hasOverlayPermission(context)) {
            showPermissionTips(true);
            return false;
        } else if (WindowChecker.checkWindow(context) != 1 && VersionUtils.isFloatWindowCheckVersion()) {
            showPermissionTips(false);
            return false;
        } else {
            return true;
        }
    }

    private static void showPermissionTips(final boolean fromContext) {

        // With no stored time, the default 0 makes timeDiff equal to the current epoch time, far
        // more than a day, so a first tip is not held back.
        long timeDiff = System.currentTimeMillis() - CommonPreference.getLong("KEY_VIDEO_FLOAT_PERMISSON_TIPS_SHOW_TIME", 0L);
        // 间隔时间内不重复提示
        if (timeDiff < tipsIntervalMillis) {
            return;
        }
        // The show time is saved when the delayed task runs 800 ms later, so checks made in that
        // gap each schedule a dialog.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonPreference.setLong("KEY_VIDEO_FLOAT_PERMISSON_TIPS_SHOW_TIME", System.currentTimeMillis());
                showPermissionDialog(AppManager.getInstance().getCurrentActivity(), fromContext);
            }
        }, 800);

    }

    public static void resetPermissionTips() {
        CommonPreference.setLong("KEY_VIDEO_FLOAT_PERMISSON_TIPS_SHOW_TIME", 0L);
    }

    /**
     * Asks the user whether to enable the floating-window permission. Only the confirm button has
     * a listener, and it opens overlay settings or the permission page depending on fromContext.
     * Errors from building the dialog or opening settings are logged, not thrown.
     */
    private static void showPermissionDialog(final Activity activity, final boolean fromContext) {
        try {
            MAlertDialog.createTwoButtonDialog(activity,
                    "检测到您没有开启\"悬浮窗\"权限,可能会导致功能不能正常使用,是否开启"
                    , "取消", "确定", null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (fromContext) {
                                    WindowChecker.openOverlaySettings((Context) activity);
                                } else {
                                    WindowChecker.openPermissionPage(activity);
                                }
                            } catch (Throwable throwable) {
                                Log4Android.getInstance().error(throwable);
                            }
                        }
                    }).show();
        } catch (Throwable e) {
            Log4Android.getInstance().error(e);
        }

    }


}
