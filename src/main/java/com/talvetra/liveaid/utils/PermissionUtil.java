/*
 * Singleton wrapper over the support library's runtime permission calls. Before Android 6.0 (API
 * 23) permissions are granted at install time, so hasPermission reports true and
 * getDeniedPermissions returns null rather than an empty list, which callers must handle.
 */
package com.talvetra.liveaid.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static PermissionUtil instance = new PermissionUtil();

    public static PermissionUtil getInstance() {
        return instance;
    }

    private PermissionUtil() {
    }

    public boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Keeps the input order, including duplicates, of the denied names.
     */
    public List<String> getDeniedPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (!hasPermission(context, permissions[i])) {
                deniedPermissions.add(permissions[i]);
            }
        }
        return deniedPermissions;
    }

    public boolean shouldShowRationale(Activity activity, String permission) {
        // False before the first request and after the user chose never to ask again.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void requestPermission(Activity activity, String permission, int requestCode) {
        String[] permissions = new String[]{permission};
        requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Meant for the grant results of a permission callback; an empty array yields true.
     */
    public boolean allGranted(int ... grants) {
        for (int i = 0; i < grants.length; i++) {
            if (grants[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}
