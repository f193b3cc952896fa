package com.talvetra.mmutil.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

/**
 * The application context of the libraries, set once by init.
 */
public class AppContext {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static boolean isInitialized() {
        return application != null;
    }

    public static Context getContext() {
        return application;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isMainProcess() {
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return application.getPackageName().equals(info.processName);
            }
        }
        return true;
    }
}
