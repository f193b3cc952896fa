/*
 * Wraps the foundation PermissionUtil singleton. It finds which permissions are still denied and
 * either requests them directly or first shows a single-button explanation dialog whose button
 * triggers the request. The static requestPermissions handles several permissions and picks its
 * message by request code. The instance checkPermission handles one permission and picks its tip
 * by permission name. The guide dialogs show a PermissionGuideDialog and can finish the activity
 * when it closes.
 */
package com.talvetra.pelrovel.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.permission.PermissionTipTextUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.common.PermissionGuideDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;

import java.util.List;

/**
 * 对PermissionUtil的简单包装,统一加入申请权限的界面
 */
public class PermissionUtil {

    /**
     * The request code goes with each request. Only 10001 has an explanation message in
     * getPermissionMessage.
     */
    public static final int REQUEST_CODE_10001 = 10001;
    public static final int REQUEST_CODE_10003 = 10003;
    public static final int REQUEST_CODE_10004 = 10004;
    public static final int REQUEST_CODE_10005 = 10005;
    public static final int REQUEST_CODE_10006 = 10006;
    public static final int REQUEST_CODE_10007 = 10007;
    public static final int REQUEST_CODE_10008 = 10008;
    public static final int REQUEST_CODE_10009 = 10009;
    public static final int REQUEST_CODE_10010 = 10010;
    public static final int REQUEST_CODE_10011 = 10011;
    /**
     * A static logger tagged perm_log shared by every call.
     */
    protected static Log4Android log = new Log4Android("perm_log");

    /**
     * Returns true only when nothing is denied, meaning a null or empty list. Otherwise it starts
     * a request and returns false, so false means the request is pending, not refused.
     */
    public static boolean requestPermissions(final Activity activity, final int requestCode, String... permissions) {
        log.debug("dev--- requestPermission requestCode:" + requestCode);
        List<String> permissionList = com.talvetra.pelrovel.foundation.permission.PermissionUtil.getInstance().getDeniedPermissions(activity, permissions);
        if (permissionList != null && permissionList.size() > 0) {
            boolean shouldNag = false;
            // The loop stops at the first denied permission that needs a rationale. For example,
            // with [CAMERA without rationale, RECORD_AUDIO with rationale], shouldNag becomes true
            // at index 1.
            for (int i = 0; i < permissionList.size(); i++) {
                if (shouldNag || com.talvetra.pelrovel.foundation.permission.PermissionUtil.getInstance().shouldShowRationale(activity, permissionList.get(i))) {
                    shouldNag = true;
                } else {
                    shouldNag = false;
                }
                if (shouldNag) {
                    break;
                }
            }
            // If any denied permission needs a rationale, the whole denied list goes through the
            // explanation dialog; otherwise it is requested directly.
            if (shouldNag) {
                requestMultiplePermissions(activity, permissionList.toArray(new String[0]), requestCode);
            } else {
                com.talvetra.pelrovel.foundation.permission.PermissionUtil.getInstance().requestPermissions(activity, permissionList.toArray(new String[0]), requestCode);
            }
            return false;
        }
        return true;
    }

    protected boolean checkPermissionsGranted(final Activity activity, String[] permissions) {
        List<String> failedList = com.talvetra.pelrovel.foundation.permission.PermissionUtil.getInstance().getDeniedPermissions(activity, permissions);
        // A null list counts as all granted.
        return failedList == null || failedList.size() <= 0;
    }

    public boolean checkPermission(final Activity activity, final String permission, final int requestCode) {
        // The return value is the state before any request, so false also means a request or
        // rationale dialog has just been started.
        boolean has = com.talvetra.pelrovel.foundation.permission.PermissionUtil.getInstance().hasPermission(activity, permission);
        if (!has) {
            if (com.talvetra.pelrovel.foundation.permission.PermissionUtil.getInstance().shouldShowRationale(activity, permission)) {
                showRationaleThenRequest(activity, permission, requestCode);
            } else {
                requestSinglePermission(activity, permission, requestCode);
            }
        }
        return has;
    }

    private void requestSinglePermission(final Activity activity, String permission, final int requestCode) {
        com.talvetra.pelrovel.foundation.permission.PermissionUtil.getInstance().requestPermission(activity, permission, requestCode);
    }

    protected void showRationaleThenRequest(final Activity activity, final String permission, final int requestCode) {
        String tips = getPermissionTip(permission);
        // An empty tip, which every permission except camera, microphone and storage gets, goes
        // straight to the system request.
        if (TextUtils.isEmpty(tips)) {
            requestSinglePermission(activity, permission, requestCode);
        } else {
            MAlertDialog.createSingleButtonDialog(activity, tips, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 进行权限请求
                    requestSinglePermission(activity, permission, requestCode);
                }
            }).show();
        }
    }

    protected static void requestMultiplePermissions(final Activity activity, final String[] permissions, final int requestCode) {
        String tips = getPermissionMessage(requestCode);
        // Every request code except 10001 has an empty message, so those codes are requested
        // without a dialog.
        if (TextUtils.isEmpty(tips)) {
            com.talvetra.pelrovel.foundation.permission.PermissionUtil.getInstance().requestPermissions(activity, permissions, requestCode);
        } else {
            MAlertDialog.createSingleButtonDialog(activity, tips, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 进行权限请求
                    com.talvetra.pelrovel.foundation.permission.PermissionUtil.getInstance().requestPermissions(activity, permissions, requestCode);
                }
            }).show();
        }
    }

    public void showPermissionGuide(Activity activity, String permission) {
        showPermissionGuideDialog(activity, permission, false);
    }

    public void showPermissionGuideDialog(final Activity activity, String permission, boolean finish) {
        PermissionGuideDialog dialog = new PermissionGuideDialog(activity, permission, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, null);
        // With finish set, the activity is finished on any dismissal of the guide, including the
        // button, which dismisses the dialog.
        if (finish) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    activity.finish();
                }
            });
        }
        dialog.show();
    }

    private String getPermissionTip(String permission) {
        String tips = "";
        // Switching on a String throws NullPointerException if permission is null.
        switch (permission) {
            case Manifest.permission.CAMERA:
                tips = PermissionTipTextUtil.getCameraTip();
                break;
            case Manifest.permission.RECORD_AUDIO:
                tips = PermissionTipTextUtil.getMicTip();
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            // Read and write storage share the same tip.
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                tips = PermissionTipTextUtil.getStorageTip();
                break;
        }

        return tips;
    }

    private static String getPermissionMessage(int requestCode) {
        String tips = "";

        // Only code 10001 maps to a message, one that explains the microphone and camera request.
        if (requestCode == REQUEST_CODE_10001) {
            tips = "本应用需要麦克风权限和拍照权限, 以正常使用语音,视频聊天,发布视频动态等功能。";
        }
        return tips;
    }


}
