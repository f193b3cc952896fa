package pelrovel.talvetra.com.live.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * description：Huawei 系统的浮窗权限
 */
public class HuaweiUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return OpsChecker.checkOp(context, OpsChecker.OP_SYSTEM_ALERT_WINDOW);
    }

    /**
     * Opens the ROM's floating window permission screen for this app.
     */
    public static void applyPermission(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log4Android.getInstance().logError(e);
        }
    }
}
