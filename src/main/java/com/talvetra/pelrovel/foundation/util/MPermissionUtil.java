/*
 * Checks and requests Android runtime permissions for an Activity or either kind of Fragment, and
 * reports the outcome through an IPermission callback. A request goes through dispatchRequest. On
 * API 23 and up it resolves the host Activity and collects the permissions not yet granted, then
 * either asks the callback to show a rationale or hands the missing list to doRequest. Below API
 * 23 it reports granted at once. The system's answer must then be passed to a dispatchResult
 * overload, which turns the grant array into a single granted or denied callback.
 * requestPermissionsDirectly skips every check and goes straight to doRequest.
 */
package com.talvetra.pelrovel.foundation.util;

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

@Deprecated
public class MPermissionUtil {

    /**
     * Throws IllegalArgumentException when the host is null or no permission is given, because
     * dispatchRequest rejects both cases.
     */
    public static void requestPermissions(Activity activity, int requestCode, IPermission iPermission, String... permissions) {
        dispatchRequest(activity, requestCode, iPermission, permissions);
    }

    public static void requestPermissions(android.support.v4.app.Fragment fragment, int requestCode, IPermission iPermission, String... permissions) {
        dispatchRequest(fragment, requestCode, iPermission, permissions);
    }


    public static void requestPermissions(android.app.Fragment fragment, int requestCode, IPermission iPermission, String... permissions) {
        dispatchRequest(fragment, requestCode, iPermission, permissions);
    }

    /**
     * Call this from the host's permission result callback with the same requestCode. The cast to
     * Object makes the call pick the private generic overload; without it, this Activity overload
     * would match itself and recurse.
     */
    public static void dispatchResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, IPermission iPermission) {
        dispatchResult((Object) activity, requestCode, permissions, grantResults, iPermission);
    }

    public static void dispatchResult(android.support.v4.app.Fragment fragment, int requestCode, String[] permissions, int[] grantResults, IPermission iPermission) {
        dispatchResult((Object) fragment, requestCode, permissions, grantResults, iPermission);
    }

    public static void dispatchResult(android.app.Fragment fragment, int requestCode, String[] permissions, int[] grantResults, IPermission iPermission) {
        dispatchResult((Object) fragment, requestCode, permissions, grantResults, iPermission);
    }

    /**
     * Copies the varargs into a list and requests them with no granted check and no callback. An
     * empty list makes doRequest return without asking.
     */
    public static <T> void requestPermissionsDirectly(T t, int requestCode, String... permissions) {
        List<String> permissionList = new ArrayList<>();
        for (String pms : permissions) {
            permissionList.add(pms);
        }
        doRequest(t, requestCode, permissionList);
    }

    public static <T> void requestPermissionsDirectly(T t, int requestCode, List<String> permissions) {
        if (permissions == null || permissions.size() == 0) return;
        doRequest(t, requestCode, permissions);
    }

    @TargetApi(23)
    public static boolean isPermissionGranted(Context context, String permission) {
        // A null context or an empty permission name throws here. Because getDeniedPermissions
        // calls this for each entry, one empty entry in a request array aborts the whole request.
        if (context == null || TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException("invalidate params: the params is null !");
        }
        Context mContext = context.getApplicationContext();
        // < android M the permission require return PERMISSION GRANTED. default true
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        int PERMISSION_DENIED = -1;
        // checkSelfPermission answers PERMISSION_GRANTED or PERMISSION_DENIED (-1), so any result
        // other than -1 counts as granted.
        return PERMISSION_DENIED != ContextCompat.checkSelfPermission(mContext, permission);
    }

    private static <T> void dispatchRequest(T t, int requestCode, IPermission iPermission, String... permissions) {
        if (t == null || permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("invalidate params");
        }
        //doAfterM
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Activity activity = getActivity(t);
            // A Fragment that is not attached to an Activity yields null here and is reported as
            // denied, with no system prompt.
            if (activity == null) {
                if (iPermission != null) {
                    iPermission.onPermissionDenied(requestCode);
                }
                return;
            }
            // Only permissions that are still missing are requested or reported. If all of them
            // are held, the callback hears granted without any system prompt.
            List<String> deniedPermissions = getDeniedPermissions(activity, permissions);
            if (deniedPermissions != null && deniedPermissions.size() > 0) {
                List<String> deniedPermissionsTip = new ArrayList<>();
                for (String denied : deniedPermissions) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, denied)) {
                        deniedPermissionsTip.add(denied);
                    }
                }
                // The rationale path needs both a missing permission that the system says deserves
                // an explanation and a callback that asks for one; with no callback this is false.
                // The callback then gets the full missing list, not only the ones needing a
                // rationale. No request is made on that path, so the callback must start one
                // itself.
                boolean showNotify = iPermission != null ? iPermission.shouldShowRationale(requestCode) : false;
                if (deniedPermissionsTip.size() > 0 && showNotify) {
                    if (iPermission != null) {
                        iPermission.onShowRationale(requestCode, deniedPermissions);
                    }
                } else {
                    doRequest(t, requestCode, deniedPermissions);
                }
            } else {
                // has permission
                if (iPermission != null) {
                    iPermission.onPermissionGranted(requestCode);
                }
            }
        } else {
            if (iPermission != null) {
                iPermission.onPermissionGranted(requestCode);
            }
        }
    }

    @Nullable
    private static <T> Activity getActivity(T t) {
        Activity activity = null;
        // Any other type, or a framework Fragment below Honeycomb, gives null.
        if (t instanceof Activity) {
            activity = (Activity) t;
        } else if (t instanceof android.support.v4.app.Fragment) {
            activity = ((android.support.v4.app.Fragment) t).getActivity();
        } else if (t instanceof android.app.Fragment && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity = ((android.app.Fragment) t).getActivity();
        }
        return activity;
    }

    @TargetApi(23)
    private static <T> void doRequest(T t, int requestCode, List<String> permissions) {
        if (permissions == null || permissions.size() == 0) return;
        // A framework Fragment below API 23, or any other host type, falls through every branch.
        // Nothing is requested and no callback follows.
        if (t instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) t, permissions.toArray(new String[permissions.size()]), requestCode);
        } else if (t instanceof android.support.v4.app.Fragment) {
            ((android.support.v4.app.Fragment) (t)).requestPermissions(permissions.toArray(new String[permissions.size()]), requestCode);
        } else if (t instanceof android.app.Fragment && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((android.app.Fragment) t).requestPermissions(permissions.toArray(new String[permissions.size()]), requestCode);
        }
    }

    private static List<String> getDeniedPermissions(Context context, String... permissions) {
        if (context == null || permissions == null || permissions.length == 0) {
            return null;
        }
        List<String> deniedPermissions = new ArrayList<>();
        for (String pms : permissions) {
            if (!isPermissionGranted(context, pms)) {
                deniedPermissions.add(pms);
            }
        }
        return deniedPermissions;
    }

    private static <T> void dispatchResult(T t, int requestCode, String[] permissions, int[] grantResults, IPermission iPermission) {
        List<String> deniedPermissions = new ArrayList<>();

        // permissions is indexed by the grantResults position, so the arrays must be parallel. An
        // empty grantResults means the request was interrupted and so reports denied.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }

        // With results [0, -1], the second permission lands in the denied list and the callback
        // hears denied once for the whole request. Granted needs every entry to be granted.
        if (grantResults.length == 0 || deniedPermissions.size() > 0) {
            if (iPermission != null) {
                iPermission.onPermissionDenied(requestCode);
            }
        } else {
            if (iPermission != null) {
                iPermission.onPermissionGranted(requestCode);
            }
        }
    }
}
