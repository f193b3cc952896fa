package pelrovel.talvetra.com.live.permission;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * The AppOps check of the floating window (op 24, SYSTEM_ALERT_WINDOW) that the ROM helpers share.
 */
class OpsChecker {

    static final int OP_SYSTEM_ALERT_WINDOW = 24;

    /**
     * Granted when the op is allowed; below API 19 there is no AppOps and it counts as granted.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    static boolean checkOp(Context context, int op) {
        if (Build.VERSION.SDK_INT < 19) {
            return true;
        }
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            return AppOpsManager.MODE_ALLOWED == (int) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
        } catch (Exception e) {
            Log4Android.getInstance().logError(e);
        }
        return false;
    }
}
