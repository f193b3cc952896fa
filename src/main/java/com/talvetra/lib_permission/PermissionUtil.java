/*
 * Wraps the Android runtime-permission flow for activities, support fragments and platform
 * fragments. A request first drops permissions already held, then either asks the IPermission
 * callback to show a rationale or passes the rest to the system dialog; when nothing is missing,
 * or below API 23, it reports granted at once. The system's result, forwarded through
 * onRequestPermissionsResult, is reduced to a single granted or denied call for the request code.
 * The list helpers skip the callback and go straight to the system request.
 */
package com.talvetra.lib_permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供几种Activity/Fragment 申请Permission的代码封装
 */

public class PermissionUtil {
    /**
     * android.app.Activity#requestPermissions(String[], int)
     */
    public static void requestPermissions(Activity activity, int requestCode, IPermission callback, String... permissions) {
        // All three overloads share doRequestPermissions; the host type matters only when
        // resolving the activity and issuing the request.
        doRequestPermissions(activity, requestCode, callback, permissions);
    }

    /**
     * android.support.v4.app.Fragment#requestPermissions(String[], int)
     */
    public static void requestPermissions(Fragment fragment, int requestCode, IPermission callback, String... permissions) {
        doRequestPermissions(fragment, requestCode, callback, permissions);
    }

    /**
     * android.app.Fragment#requestPermissions(String[], int)
     */
    public static void requestPermissions(android.app.Fragment fragment, int requestCode, IPermission callback, String... permissions) {
        doRequestPermissions(fragment, requestCode, callback, permissions);
    }



    /**
     * Dispatches the permission request result to the callback.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, IPermission callback) {
        dispatchResult(activity, requestCode, permissions, grantResults, callback);
    }

    /**
     * Dispatches the permission request result to the callback.
     */
    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults, IPermission callback) {
        dispatchResult(fragment, requestCode, permissions, grantResults, callback);
    }

    /**
     * Dispatches the permission request result to the callback.
     */
    public static void onRequestPermissionsResult(android.app.Fragment fragment, int requestCode, String[] permissions, int[] grantResults, IPermission callback) {
        dispatchResult(fragment, requestCode, permissions, grantResults, callback);
    }


    /**
     * Copies the varargs into a list and requests them all without filtering held permissions or
     * notifying any callback; an empty array does nothing.
     */
    public static <T> void requestPermissionsList(T context, int requestCode, String... permissions) {
        List<String> list = new ArrayList<>();
        for(String permission : permissions) {
            list.add(permission);
        }

        requestPermissionsInternal(context, requestCode, list);
    }

    /**
     * Null or empty lists return early; otherwise this is the same unfiltered request as
     * requestPermissionsList.
     */
    public static <T> void requestPermissionsFromList(T context, int requestCode, List<String> permissions) {
        if (permissions == null || permissions.size() == 0) {
            return;
        }

        requestPermissionsInternal(context, requestCode, permissions);
    }

    /**
     * 是否已获得该权限，低于 API 23 时总是返回 true
     */

    public static boolean hasPermission(Context context, String permission) {
        // Throws for a null context or a null or empty name, so one bad entry in a checker's
        // permission array makes doRequestPermissions throw.
        if (context == null || TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException("invalidate params: the params is null !");
        }

        Context localContext = context.getApplicationContext();

        // Anything other than PERMISSION_DENIED counts as held.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PackageManager.PERMISSION_DENIED != ContextCompat.checkSelfPermission(localContext, permission);

    }


    //*********************************************************************//
    //*******************************private************************//
    //*********************************************************************//
    private static <T> void doRequestPermissions(T context, int requestCode, IPermission callback, String... permissions) {
        // Invalid input throws rather than reporting a denial.
        if (context == null || permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("invalidate params");
        }

        // Before API 23 permissions are granted at install, so the callback hears granted without
        // any dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A fragment not attached yet gives null here, and the request is reported denied.
            final Activity activity = getActivityFrom(context);
            if (activity == null) {
                if (callback != null) callback.onPermissionDenied(requestCode);
                return;
            }

            // Only missing permissions are requested: for STORAGE with read held and write
            // missing, permissionList holds just the write permission.
            List<String> permissionList = filterDeniedPermissions(activity, permissions);

            if (permissionList != null && permissionList.size() > 0) {
                List<String> rationaleList = new ArrayList<>();
                // 1. explanation
                for(String permission : permissionList) {
                    // Collects permissions the user refused before without choosing not to be
                    // asked again; this list only decides whether rationale applies.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        rationaleList.add(permission);
                    }
                }

                // Rationale needs both a refused permission and the callback's consent; the
                // rationale callback then receives every missing permission, not only the refused
                // ones.
                final boolean allowed = callback != null ? callback.isRationaleEnabled(requestCode) : false;
                if (rationaleList.size() > 0 && allowed) {
                    if (callback != null) callback.onPermissionRationale(requestCode, permissionList);
                } else {
                    // context, not activity, is passed so a fragment host receives the result in
                    // its own onRequestPermissionsResult.
                    requestPermissionsInternal(context, requestCode, permissionList);
                }

            } else {
                // Everything already held: granted is reported without a system dialog.
                if (callback != null) callback.onPermissionGranted(requestCode);
            }
        } else {
            if (callback != null) callback.onPermissionGranted(requestCode);
        }
    }


    @Nullable
    private static <T> Activity getActivityFrom(T context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof Fragment) {
            return ((Fragment) context).getActivity();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && context instanceof android.app.Fragment) {
            return ((android.app.Fragment) context).getActivity();
        }

        // Any other host type yields null, which doRequestPermissions reports as denied.
        return null;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static <T> void requestPermissionsInternal(T context, int requestCode, List<String> permissions) {
        if (permissions == null || permissions.size() == 0) {
            return;
        }

        // Platform fragments are handled only on API 23 and up; other host types issue no request.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions.toArray(new String[permissions.size()]), requestCode);
        } else if (context instanceof Fragment) {
            ((Fragment) context).requestPermissions(permissions.toArray(new String[permissions.size()]), requestCode);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context instanceof android.app.Fragment) {
            ((android.app.Fragment) context).requestPermissions(permissions.toArray(new String[permissions.size()]), requestCode);
        }
    }

    private static List<String> filterDeniedPermissions(Context context, String... permissions) {
        // Returns null on bad input, which doRequestPermissions would treat like an empty list and
        // report as granted.
        if (context == null || permissions == null || permissions.length == 0) {
            return null;
        }

        List<String> filterList = new ArrayList<>();

        for(String permission : permissions) {
            final boolean grant = hasPermission(context, permission);
            if (!grant) filterList.add(permission);
        }

        return filterList;
    }


    /**
     * Example: permissions CAMERA and RECORD_AUDIO with results GRANTED and DENIED put
     * RECORD_AUDIO in deniedPermissions and call onPermissionDenied; all GRANTED calls
     * onPermissionGranted.
     */
    private static <T> void dispatchResult(T object, int requestCode, String[] permissions, int[] grantResults, IPermission callback) {
        final List<String> deniedPermissions = new ArrayList<>();
        // grantResults is index-aligned with permissions. An empty array means the request was
        // interrupted, so it reports denied.
        for (int i = 0 ; i < grantResults.length; ++i) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }

        if (grantResults.length == 0 || deniedPermissions.size() > 0) {
            if (callback != null) callback.onPermissionDenied(requestCode);
        } else {
            if (callback != null) callback.onPermissionGranted(requestCode);
        }
    }
}
