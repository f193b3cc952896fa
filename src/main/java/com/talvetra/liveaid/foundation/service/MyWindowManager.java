/*
 * Static holder that adds, removes and refreshes the two floating views through one cached
 * WindowManager. Each show method builds its view and params only when that view is not already
 * held, so repeated calls add nothing. Each hide method removes the view and clears the reference,
 * which keeps isWindowShowing in step with what is attached. Layout params are created once and
 * kept across hide and show, so the small window reopens at its last dragged position. The memory
 * text combines MemTotal from /proc/meminfo with ActivityManager's available memory.
 */
package com.talvetra.liveaid.foundation.service;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.talvetra.liveaid.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 窗口管理
 *
 */
public class MyWindowManager {

    /**
     * 小悬浮窗View的实例
     */
    private static FloatWindowSmallView smallWindowView;

    /**
     * 大悬浮窗View的实例
     */
    private static FloatWindowBigView bigWindowView;

    /**
     * 小悬浮窗View的参数
     */
    private static LayoutParams smallLayoutParams;

    /**
     * 大悬浮窗View的参数
     */
    private static LayoutParams bigLayoutParams;



    private static ActivityManager activityManager;

    /**
     * Fetched from whichever context is passed first and reused by every later call, as is
     * activityManager.
     */
    private static WindowManager windowManager;

    /**
     * 显示小窗口。
     * @param context
     */
    public static void showSmallWindow(Context context) {

        //获取窗口管理
        WindowManager windowManager = getWindowManager(context);

        //获取屏幕大小
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        // A non-null view means it is already attached, so a second call does nothing.
        if (smallWindowView == null) {
            // The view is constructed before its params are sized because its constructor sets
            // FloatWindowSmallView.windowWidth and windowHeight, which are read just below.
            smallWindowView = new FloatWindowSmallView(context);
            if (smallLayoutParams == null) {
                smallLayoutParams = new LayoutParams();
                smallLayoutParams.type = LayoutParams.TYPE_PHONE;
                smallLayoutParams.format = PixelFormat.RGBA_8888;
                // Not touch modal lets touches outside the window reach the windows behind it; not
                // focusable keeps key focus away from it.
                smallLayoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | LayoutParams.FLAG_NOT_FOCUSABLE;
                smallLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                smallLayoutParams.width = FloatWindowSmallView.windowWidth;
                smallLayoutParams.height = FloatWindowSmallView.windowHeight;

                //调整窗口位置
                smallLayoutParams.x = screenWidth;
                // The left edge is placed at the full screen width and the top edge at half the
                // height, so a 1080x1920 screen gives (1080, 960).
                smallLayoutParams.y = screenHeight/2;
            }
            // The view is given the same params object that is added, so its drag updates change
            // smallLayoutParams directly and survive a hide.
            smallWindowView.setParams(smallLayoutParams);
            windowManager.addView(smallWindowView, smallLayoutParams);
        }
    }

    /**
     * 将小悬浮窗从屏幕上移除。
     *
     * @param context
     *
     */
    public static void hideSmallWindow(Context context) {
        if (smallWindowView != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(smallWindowView);
            // Clearing the reference lets the next showSmallWindow build and add a fresh view.
            smallWindowView = null;
        }
    }

    /**
     * 显示大悬浮窗。
     *
     * @param context
     *
     */
    public static void showBigWindow(Context context) {
        WindowManager windowManager = getWindowManager(context);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        if (bigWindowView == null) {
            bigWindowView = new FloatWindowBigView(context);
            if (bigLayoutParams == null) {
                bigLayoutParams = new LayoutParams();
                // Centres the window: on a 1080x1920 screen with a 600x400 big window, x = 540 -
                // 300 = 240 and y = 960 - 200 = 760.
                bigLayoutParams.x = screenWidth / 2 - FloatWindowBigView.windowWidth / 2;
                bigLayoutParams.y = screenHeight / 2 - FloatWindowBigView.windowHeight / 2;
                // No flags are set, so unlike the small window this one is focusable and touch
                // modal.
                bigLayoutParams.type = LayoutParams.TYPE_PHONE;
                bigLayoutParams.format = PixelFormat.RGBA_8888;
                bigLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                bigLayoutParams.width = FloatWindowBigView.windowWidth;
                bigLayoutParams.height = FloatWindowBigView.windowHeight;
            }
            windowManager.addView(bigWindowView, bigLayoutParams);
        }
    }

    /**
     * 将大悬浮窗从屏幕上移除。
     *
     * @param context
     *
     */
    public static void hideBigWindow(Context context) {
        if (bigWindowView != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(bigWindowView);
            bigWindowView = null;
        }
    }



    /**
     * 是否有悬浮窗(包括小悬浮窗和大悬浮窗)显示在屏幕上。
     *
     * @return 有悬浮窗显示在桌面上返回true，没有的话返回false。
     */
    public static boolean isWindowShowing() {
        return smallWindowView != null || bigWindowView != null;
    }

    /**
     * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
     *
     * @param context
     *
     * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
     */
    private static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * 如果ActivityManager还未创建，则创建一个新的ActivityManager返回。否则返回当前已创建的ActivityManager。
     *
     * @param context
     * @return ActivityManager的实例，用于获取手机的内存信息
     */
    private static ActivityManager getActivityManager(Context context) {

        if (activityManager == null) {
            activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
        }
        return activityManager;
    }

    public static void updateMemoryPercent(Context context) {
        // The text is refreshed only while the small window exists; otherwise the call does
        // nothing.
        if (smallWindowView != null) {
            TextView percentView = (TextView) smallWindowView.findViewById(R.id.percent);
            percentView.setText(getMemoryUsagePercent(context));
        }
    }


    public static String getMemoryUsagePercent(Context context) {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String memTotalLine;
        long initial_memory = 0;
        try {
            //读取内存信息文件
            FileReader localFileReader = new FileReader(memInfoPath);
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 2048);
            // Only the first line of meminfo is read, and the code expects it to hold the MemTotal
            // entry.
            memTotalLine = localBufferedReader.readLine();

            memTotalLine = memTotalLine.substring(memTotalLine.indexOf("MemTotal:"));

            localBufferedReader.close();
            // Stripping every non-digit leaves the kilobyte figure, so "MemTotal:  4000000 kB"
            // becomes 4000000.
            initial_memory =  Integer.parseInt(memTotalLine.replaceAll("\\D+",""));

            // availMem is in bytes, so dividing by 1024 puts it in kB like the total.
            long availableSize = getAvailableMemory(context) / 1024;

            // The used share is (total - available) / total, truncated. With 4000000 kB total and
            // 1500000 kB available, 2500000 / 4000000 = 0.625 gives 62.
            int percent = (int)((initial_memory - availableSize) / (float)initial_memory * 100);
            return percent + "%";
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure the label falls back to this fixed text instead of a percentage.
            return "悬浮窗";
        }
    }

    /**
     * 获取手机系统可用内存
     *
     * @param context
     *
     * @return 系统可用内存
     */
    private static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();

        // getMemoryInfo fills the passed object in place, so availMem is read from it afterwards.
        getActivityManager(context).getMemoryInfo(mi);
        return mi.availMem;
    }
}
