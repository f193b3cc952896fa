/*
 * Ties a float-window session to one Activity held through a weak reference. start registers a
 * notification-action receiver, starts FloatWindowService and sets MyWindowManager flags, and on
 * the first run on an OPPO or vivo ROM it shows a one-time guide page. release reverses this and
 * resets the flags. checkPermission calls onGranted at once when overlay permission exists, or
 * else shows a prompt. start and checkPermission must come before release, because release sets
 * activityRef to null.
 */
package pelrovel.talvetra.com.live.floatWindow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.core.glcore.util.PreferenceUtil;
import com.talvetra.mkdialog.MKDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog;

import java.lang.ref.WeakReference;

import pelrovel.talvetra.com.game.R;
import pelrovel.talvetra.com.live.permission.FloatWindowChecker;
import pelrovel.talvetra.com.live.permission.RomUtils;

public class FloatServiceHelper {
    public static final String informPermission = "inform_permission";
    public static final String oppoUrl = "https://live-api.example/s/live_activity/oppogamehelper.html?_bid=0";
    public static final String vivoUrl = "https://live-api.example/s/live_activity/vivogamehelper.html?_bid=0";

    private WeakReference<Activity> activityRef;
    private boolean receiverRegistered;

    /**
     * Finishes the held Activity on the endClick action, but only while the weak reference still
     * resolves.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            Activity activity = activityRef == null ? null : activityRef.get();
            if (TextUtils.equals(action, "com.talvetra.liveaid.notification.intent.action.endClick") && activity != null) {
                activity.finish();
            }
        }
    };


    public void start() {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talvetra.liveaid.notification.intent.action.endClick");
        intentFilter.addAction("com.talvetra.liveaid.notification.intent.action.retry");
        activity.registerReceiver(receiver, intentFilter);
        // Recorded so release unregisters only a receiver that was registered, since unregistering
        // an unknown receiver throws.
        receiverRegistered = true;

        FloatWindowService.startFloatWindow(activity, FloatWindowService.startAction, false);

        MyWindowManager.enableBlockDirect();
        MyWindowManager.enableInvisible();

        // The flag defaults to true and is cleared before the dialog shows, so the guide appears
        // at most once per install, even if the dialog is closed at once.
        if (PreferenceUtil.getPreferences(activity).getBoolean(informPermission, true)) {
            PreferenceUtil.getEditor(activity).putBoolean(informPermission, false).apply();
            if (RomUtils.isOppo() || RomUtils.isVivo()) {
                // OPPO is checked first, so the vivo URL is used only when the ROM is not OPPO.
                String url = oppoUrl;
                if (RomUtils.isOppo()) {
                    url = oppoUrl;
                } else if (RomUtils.isVivo()) {
                    url = vivoUrl;
                }
                new MKDialog.MKDialogBuilder(activity)
                        .showCloseButton(true, R.drawable.game_screen_recoder_share_close)
                        .setLoadUrl(url)
                        .build().show();
            }
        }
    }

    public void release() {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (receiverRegistered && activity != null) {
                activity.unregisterReceiver(receiver);
                receiverRegistered = false;
            }
            // May receive null if the Activity has already been collected.
            FloatWindowService.stopFloatWindow(activityRef.get());
            activityRef.clear();
            activityRef = null;
        }

        // Runs on every call, including after activityRef was already cleared by an earlier
        // release.
        MyWindowManager.resetFlags();
    }

    public void checkPermission(WindowPermissionCallback callback) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        if (FloatWindowChecker.getInstance().hasOverlayPermission(activity)) {
            callback.onGranted();
        } else {
            // The left button calls onDenied and the right one opens the system permission
            // request; the callback is not called on that second path.
            PelrovelAlertDialog dialog = PelrovelAlertDialog.createWithButtonTexts(
                    activity,
                    "悬浮窗权限未开启，直播时将无法观看弹幕，不能与陌友互动",
                    "暂不开启",
                    "现在去开启",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onDenied();
                            dialog.dismiss();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FloatWindowChecker.getInstance().requestPermission(activity);
                            dialog.dismiss();
                        }
                    });
            // Not cancelable, so the prompt closes only through one of its two buttons.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public FloatServiceHelper(Activity activity) {
        // The weak reference keeps this helper from holding a finished Activity in memory.
        activityRef = new WeakReference<>(activity);
    }

    public interface WindowPermissionCallback {
        void onGranted();

        void onDenied();
    }
}
