/*
 * Each enum constant pairs a request code with a deny-message string and the Android permissions
 * it covers, and also holds mutable request state, so that state is shared by every caller of the
 * constant. request() marks the constant as requesting and passes its permissions to
 * PermissionUtil with the PermissionCheckerManager singleton as callback. The manager finds the
 * constant again by request code, clears the requesting flag and fires the OnGranted listener
 * through notifyGranted or notifyDenied, which normally clear the listener afterwards.
 */
package com.talvetra.lib_permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.pelrovel.lib_util.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限管理
 */

public enum  PermissionChecker {
    /**
     * 存储权限
     */
    STORAGE(0x00000001, R.string.util_permission_deny_storage, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
    /**
     * 照相权限
     */
    CAMERA(0x00000008, R.string.util_permission_deny_camera_microphone, Manifest.permission.CAMERA),
    /**
     * 麦克风权限
     */
    MICROPHONE(0x00000002, R.string.util_permission_deny_microphone, Manifest.permission.RECORD_AUDIO),
    /**
     * 打电话权限
     */
    PHONE_CALL(0x00000003, R.string.util_permission_deny_phone_call, Manifest.permission.CALL_PHONE),
    /**
     * 位置信息权限
     */
    LOCATION(0x00000004, R.string.util_permission_deny_location, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
    /**
     * 短信权限
     */
    MESSAGE(0x00000005, R.string.util_permission_deny_message, Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS),
    /**
     * 通讯录权限
     */
    CONTACT(0x00000006, R.string.util_permission_deny_contacts, Manifest.permission.READ_CONTACTS),
    /**
     * 网络权限
     */
    INTERNET(0x00000007, R.string.util_permission_deny_network, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE),
    /**
     * 获取手机状态权限
     */
    PHONE_STATE(0x00000009, R.string.util_permission_deny_phone_state, Manifest.permission.READ_PHONE_STATE),


    /**
     * Request codes are distinct (1 to 9), so fromRequestCode maps each code back to exactly one
     * constant; a repeated code would always resolve to the first one declared.
     */
    ;
    private static final String PERMISSION_PATH = "/permission";

    /**
     * Fired once per request through notifyGranted or notifyDenied; tipShown carries
     * rationaleShown, and an exception thrown from onGranted makes the manager report the request
     * as denied.
     */
    public interface OnGranted {
        void onDenied();

        void onGranted(boolean granted, boolean tipShown) throws Exception;
    }

    private String[] permissions;
    private int requestCode;
    private OnGranted onGrantedListener;
    /**
     * Fallback used only by the two-argument constructor; every declared constant passes its own
     * resource.
     */
    private int denyMessageRes = R.string.util_permission_deny;

    public int getRequestCode() {
        return requestCode;
    }

    public int getDenyMessageRes() {
        return denyMessageRes;
    }

    /**
     * Linear scan over values(); returns null for a code no constant uses, such as a request code
     * issued elsewhere in the app.
     */
    public static PermissionChecker fromRequestCode(int requestCode) {
        PermissionChecker[] checkers = values();
        for (PermissionChecker checker : checkers) {
            if (requestCode == checker.getRequestCode()) {
                return checker;
            }
        }
        return null;

    }

    /******
     * 此方法只是处理一些特定权限
     * 其他权限需自行处理
     * 目前只有录音对应的方法处理：删除外部存储中的缓存文件
     */
    public void clearPermissionCache(Activity context) throws Exception{
        // Only MICROPHONE deletes anything; every other constant falls through to the no-op
        // default.
        switch (this) {
            case MICROPHONE: {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + PERMISSION_PATH;
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * granted is set true by the manager's isRationaleEnabled just before the system request;
     * requesting blocks repeated request() calls until the manager clears it; rationaleShown
     * becomes true on denial and false after a granted callback.
     */
    private boolean granted = false;
    private boolean requesting = false;
    private boolean rationaleShown = false;

    PermissionChecker(int requestCode, String...  permissions) {
        this.requestCode = requestCode;
        this.permissions = permissions;
    }

    public boolean isGranted() {
        return granted;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }

    public boolean isRequesting() {
        return requesting;
    }

    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    PermissionChecker(int requestCode, int denyMessageRes, String...  permissions) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.denyMessageRes = denyMessageRes;
    }

    public static CheckerList createList() {
        return new CheckerList();
    }

    /**
     * 申请一项权限
     * @param context
     */
    public void request(Activity context) {
        // While requesting is set, including while the manager's deny dialog is open, the call
        // does nothing.
        if (requesting) {
            return;
        }
        setRequesting(true);

        // The manager singleton, not the caller, receives the outcome and forwards it to this
        // constant's OnGranted listener.
        PermissionUtil.requestPermissions(context, requestCode, PermissionCheckerManager.getInstance(), permissions);
    }

    /**
     * Opens the system app-details screen for this package, with data of the form package:<name>.
     */
    public static void openAppSettings(Context context) {
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(localIntent);
    }

    /**
     * One listener per constant: a later call overwrites an earlier one, even for a different
     * caller.
     */
    public PermissionChecker withCallback(OnGranted listener) {
        this.onGrantedListener = listener;

        return this;
    }


    public void reset() {
        this.onGrantedListener = null;
        setGranted(false);
    }

    /**
     * The listener runs before reset, so it sees the current granted value; if it throws, reset is
     * skipped and the exception reaches the manager, which turns it into a denial.
     */
    public void notifyGranted() throws Exception {
        if (this.onGrantedListener != null) {
            this.onGrantedListener.onGranted(this.granted, this.rationaleShown);
        }
        reset();
    }

    public void notifyDenied() {
        if (this.onGrantedListener != null) {
            this.onGrantedListener.onDenied();
        }
        reset();
    }

    public boolean isRationaleShown() {
        return rationaleShown;
    }

    public void setRationaleShown(boolean rationaleShown) {
        this.rationaleShown = rationaleShown;
    }

    public static class CheckerList {
        private List<PermissionChecker> checkers = new ArrayList<>();

        public CheckerList addChecker(PermissionChecker checker) {
            checkers.add(checker);
            return this;
        }

        /**
         * Attaches the listener only to the most recently added checker; on an empty list nothing
         * happens.
         */
        public CheckerList setCallbackOnLast(OnGranted granted) {
            if (checkers.isEmpty()) {
                return this;
            }
            checkers.get(checkers.size() - 1).withCallback(granted);
            return this;
        }

        /**
         * 申请多项权限
         */
        public void requestAll(Activity context, IPermission callback) {
            // Each checker issues its own request in list order; checkers already requesting are
            // skipped by request().
            for (PermissionChecker checker : checkers) {
                checker.request(context);
            }
        }
    }

}
