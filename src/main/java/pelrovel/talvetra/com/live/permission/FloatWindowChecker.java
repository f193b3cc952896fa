/*
 * Decides whether the app may draw overlay windows and, if not, opens a settings screen to ask for
 * it. Both public entry points branch the same way: below API 23 a vendor ROM recognised by
 * RomUtils is handed to its own helper class, and every other case uses the generic path. The
 * generic check reads Settings.canDrawOverlays by reflection. The generic request launches
 * ACTION_MANAGE_OVERLAY_PERMISSION for this package with OVERLAY_REQUEST_CODE, so the caller can
 * match the result.
 */
package pelrovel.talvetra.com.live.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * description：浮窗权限检查
 */
public class FloatWindowChecker {

    /**
     * Request code passed to startActivityForResult, so the caller's onActivityResult can tell the
     * overlay settings screen's result from others.
     */
    public final static int OVERLAY_REQUEST_CODE = 16061;
    private static FloatWindowChecker instance;

    /**
     * Created on the first call; later calls return the same object.
     */
    public static FloatWindowChecker getInstance() {
        if (instance == null) {
            instance = new FloatWindowChecker();
        }
        return instance;
    }

    private FloatWindowChecker() {

    }

    /**
     * 检查浮窗权限
     */
    public boolean hasOverlayPermission(Context context) {
        // Below API 23 the first matching RomUtils test picks a vendor helper. Unmatched ROMs, and
        // every device on API 23 or later, fall through to the generic check.
        if (Build.VERSION.SDK_INT < 23) {
            if (RomUtils.isMiui()) {
                return checkMiuiPermission(context);
            } else if (RomUtils.isMeizu()) {
                return checkMeizuPermission(context);
            } else if (RomUtils.isHuawei()) {
                return checkHuaweiPermission(context);
            } else if (RomUtils.isQiku()) {
                return checkQikuPermission(context);
            }
        }
        return checkOverlayPermissionApi23(context);
    }

    private boolean checkHuaweiPermission(Context context) {
        return HuaweiUtils.checkFloatWindowPermission(context);
    }

    private boolean checkMiuiPermission(Context context) {
        return MiuiUtils.checkFloatWindowPermission(context);
    }

    private boolean checkMeizuPermission(Context context) {
        return MeizuUtils.checkFloatWindowPermission(context);
    }

    private boolean checkQikuPermission(Context context) {
        return QikuUtils.checkFloatWindowPermission(context);
    }

    private boolean checkOverlayPermissionApi23(Context context) {
        // The RomUtils.isMeizu case keeps its own helper on every API level, ahead of the
        // reflective check.
        if (RomUtils.isMeizu()) {  //魅族系统使用自身的检测方法
            return checkMeizuPermission(context);
        }
        // Starts true, so below API M, or when the reflective call throws, permission is reported
        // as granted.
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class clazz = Settings.class;
                // canDrawOverlays is static, hence invoke(null, ...); a missing method or a failed
                // invocation is caught and logged below.
                Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                result = (boolean) canDrawOverlays.invoke(null, context);
            } catch (Exception e) {
                Log4Android.getInstance().logError(e);
            }
        }
        return result;
    }


    /**
     * 请求浮窗权限
     */
    public void requestPermission(Context context) {
        // Unlike the check, the vendor branch does not return: the generic settings request below
        // runs afterwards on every path.
        if (Build.VERSION.SDK_INT < 23) {
            if (RomUtils.isMiui()) {
                requestMiuiPermission(context);
            } else if (RomUtils.isMeizu()) {
                requestMeizuPermission(context);
            } else if (RomUtils.isHuawei()) {
                requestHuaweiPermission(context);
            } else if (RomUtils.isQiku()) {
                requestQikuPermission(context);
            }
        }
        requestOverlayPermissionSettings(context);
    }

    private void requestQikuPermission(Context context) {
        QikuUtils.applyPermission(context);
    }

    private void requestHuaweiPermission(Context context) {
        HuaweiUtils.applyPermission(context);
    }

    private void requestMeizuPermission(Context context) {
        MeizuUtils.applyPermission(context);
    }

    private void requestMiuiPermission(Context context) {
        MiuiUtils.applyPermission(context);
    }

    private void requestOverlayPermissionSettings(Context context) {
        try {
            // The action constant exists only from API 23, so on older devices getDeclaredField
            // throws and only the vendor request, if any, has been made. The package: URI opens
            // the settings screen for this app.
            Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
            Intent intent = new Intent(field.get(null).toString());
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            startPermissionActivity(context, intent);
        } catch (Exception e) {
            Log4Android.getInstance().logError(e);
        }
    }

    public static void startPermissionActivity(Object obj, Intent intent) {
        // Activity is tested before Context because an Activity is also a Context; with the order
        // reversed the Activity branch would never run and no result would come back. Fragments
        // are not Contexts and get their own branches. Any other object starts nothing.
        if (obj instanceof Activity) {
            ((Activity) obj).startActivityForResult(intent, OVERLAY_REQUEST_CODE);
        } else if (obj instanceof Fragment) {
            ((Fragment) obj).startActivityForResult(intent, OVERLAY_REQUEST_CODE);
        } else if (obj instanceof android.app.Fragment) {
            ((android.app.Fragment) obj).startActivityForResult(intent, OVERLAY_REQUEST_CODE);
        } else if (obj instanceof Context) {
            // Starting an activity from a non-Activity Context needs a new task, and no result
            // comes back on this path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((Context) obj).startActivity(intent);
        }
    }
}
