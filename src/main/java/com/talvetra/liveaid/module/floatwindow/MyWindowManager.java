package com.talvetra.liveaid.module.floatwindow;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvetra.liveaid.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 提供小、大浮动窗口管理类实现
 */

public class MyWindowManager {
    /**
     * 小悬浮窗View的实例
     */
    private static FloatWindowSmallView smallView;

    /**
     * 大悬浮窗View的实例
     */
    private static FloatWindowBigView bigView;

    /**
     * 小悬浮窗View的参数
     */
    private static WindowManager.LayoutParams smallParams;

    /**
     * 大悬浮窗View的参数
     */
    private static WindowManager.LayoutParams bigParams;

    /**
     * 用于控制在屏幕上添加或移除悬浮窗
     */
    private static WindowManager windowManager;

    /**
     * 用于获取手机可用内存
     */
    private static ActivityManager activityManager;

    /**
     * 创建小悬窗。初始位置为屏幕的右部中间位置
     *
     * @param context 必须为全局Context
     */
    public static void showSmallWindow(Context context) {
        // Does nothing if the small view already exists.
        WindowManager windowManager = getWindowManager(context);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        if (smallView == null) {
            smallView = new FloatWindowSmallView(context);
            // smallParams is created once and kept; updatePosition moves this same object, so a
            // re-shown small window appears where it was last dragged.
            if (smallParams == null) {
                smallParams = new WindowManager.LayoutParams();
                // TYPE_TOAST is used only for SDK 19 through 24; TYPE_PHONE otherwise.
                if(Build.VERSION.SDK_INT>=19){
                    if(Build.VERSION.SDK_INT > 24){
                        smallParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    }else{
                        smallParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    }
                }else{
                    smallParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
                smallParams.format = PixelFormat.RGBA_8888;
                // Not focusable and not touch-modal, so touches outside the window and key input
                // go to whatever is underneath.
                smallParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                smallParams.gravity = Gravity.LEFT | Gravity.TOP;
                // Relies on the FloatWindowSmallView constructor just above having set these
                // statics.
                smallParams.width = FloatWindowSmallView.viewWidth;
                smallParams.height = FloatWindowSmallView.viewHeight;
                // Starts at the right edge, half way down; e.g. on 1080x1920 that is x=1080,
                // y=960.
                smallParams.x = screenWidth;
                smallParams.y = screenHeight / 2;
            }
            smallView.setParams(smallParams);
            windowManager.addView(smallView, smallParams);
        }
    }

    /**
     * 将小悬浮窗从屏幕上移除
     *
     * @param context 必须为全局Context
     *
     */
    public static void hideSmallWindow(Context context) {
        if (smallView != null) {
            WindowManager windowManager = getWindowManager(context);
            // Only the view is dropped; smallParams is kept for the next show.
            windowManager.removeView(smallView);
            smallView = null;
        }
    }

    /**
     * 创建大悬浮窗。位置为屏幕正中间
     *
     * @param context 必须为全局Context
     */
    public static void showBigWindow(Context context) {
        WindowManager windowManager = getWindowManager(context);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        if (bigView == null) {
            bigView = new FloatWindowBigView(context);
            if (bigParams == null) {
                bigParams = new WindowManager.LayoutParams();
                // Centred; e.g. screen 1080 wide and view 600 wide gives x = 540 - 300 = 240.
                bigParams.x = screenWidth / 2 - FloatWindowBigView.viewWidth / 2;
                bigParams.y = screenHeight / 2 - FloatWindowBigView.viewHeight / 2;
                bigParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                bigParams.format = PixelFormat.RGBA_8888;
                bigParams.gravity = Gravity.LEFT | Gravity.TOP;
                bigParams.width = FloatWindowBigView.viewWidth;
                bigParams.height = FloatWindowBigView.viewHeight;
            }
            // No flags are set here, so unlike the small window this one can take focus.
            windowManager.addView(bigView, bigParams);
        }
    }

    /**
     * 将大悬浮窗从屏幕上移除
     *
     * @param context 必须为全局Context
     *
     */
    public static void hideBigWindow(Context context) {
        if (bigView != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(bigView);
            bigView = null;
        }
    }

    /**
     * 更新小悬浮窗的TextView上的数据，显示内存使用的百分比
     *
     * @param context 必须为应用程序的Context
     */
    public static void updatePercent(Context context) {
        if (smallView != null) {
            TextView percentView = (TextView) smallView.findViewById(R.id.percent);
            percentView.setText(getMemoryPercent(context));
        }
    }

    /**
     * 是否有悬浮窗(包括小悬浮窗和大悬浮窗)显示在屏幕上。
     *
     * @return 有悬浮窗显示在桌面上返回true，没有的话返回false。
     */
    public static boolean isShowing() {
        return smallView != null || bigView != null;
    }

    /**
     * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
     *
     * @param context 必须为应用程序的Context.
     * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
     */
    private static WindowManager getWindowManager(Context context) {
        // Cached from the first context passed; later contexts are not used for this lookup.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * 如果ActivityManager还未创建，则创建一个新的ActivityManager返回。否则返回当前已创建的ActivityManager。
     *
     * @param context 可传入应用程序上下文。
     * @return ActivityManager的实例，用于获取手机可用内存。
     */
    private static ActivityManager getActivityManager(Context context) {
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        return activityManager;
    }

    /**
     * 计算已使用内存的百分比，并返回。
     *
     * @param context 可传入应用程序上下文。
     * @return 已使用内存的百分比，以字符串形式返回。
     */
    public static String getMemoryPercent(Context context) {
        String dir = "/proc/meminfo";
        String percent;

        try {
            FileReader fr = new FileReader(dir);
            BufferedReader br = new BufferedReader(fr, 2048);
            String memoryLine = br.readLine();
            // Takes the MemTotal entry from the first line of /proc/meminfo.
            String subMemoryLine = memoryLine.substring(memoryLine.indexOf("MemTotal:"));
            br.close();
            // Stripping every non-digit turns "MemTotal:  3809012 kB" into 3809012, a value in kB.
            long totalMemorySize = Integer.parseInt(subMemoryLine.replaceAll("\\D+",""));
            // availMem is in bytes; dividing by 1024 gives kB to match MemTotal.
            long availableSize = getAvailableMemory(context) / 1024;
            // E.g. total 4000000 kB with 1000000 kB available gives 75, shown as "75%"; the cast
            // truncates toward zero.
            int percentInt = (int)((float)(totalMemorySize - availableSize) / (float)totalMemorySize * 100);
            percent = percentInt + "%";
        } catch (IOException e) {
            e.printStackTrace();
            // On an IOException the text shows this fixed label instead of a percentage.
            percent = "悬浮窗";
        }
        return percent;
    }

    /**
     * 获取当前可用内存，返回数据以字节为单位。
     *
     * @param context 可传入应用程序上下文。
     * @return 当前可用内存。
     */
    private static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        getActivityManager(context).getMemoryInfo(mi);
        return mi.availMem;
    }
}
