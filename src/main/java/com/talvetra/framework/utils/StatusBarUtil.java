/*
 * Colors the status bar on API 21 and up and adds views the height of the status bar, in variants
 * for plain activities and DrawerLayout screens. The plain path sets the window's bar color to
 * blendColor's result, which darkens the color toward black by the alpha. The drawer paths make
 * the window bar transparent, put an ID-tagged bar view first in the drawer's content, pad the
 * next child, turn off fitsSystemWindows, and then replace a translucent overlay at index 1 of
 * android.R.id.content. Heights come from system dimen resources, and the status bar height is
 * cached statically after the first lookup.
 */
package com.talvetra.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.talvetra.framework.R;

/**
 * Android状态栏封装工具类, 提供设置状态栏颜色功能(5.0以上)
 */
public class StatusBarUtil {

    /**
     * 0x70 is 112 of 255, so blendColor keeps about 56% of each channel.
     */
    public static final int DEFAULT_ALPHA = 0x70;

    public static final int DEFAULT_PADDING = 40;

    /**
     * 设置状态栏颜色
     *
     * @param activity 需要设置的activity
     * @param color    状态栏颜色值
     */
    public static void setStatusBarColor2(Activity activity, int color) {
        setStatusBarColorWithAlpha(activity, color, DEFAULT_ALPHA);
    }

    /**
     * 设置状态栏颜色, 同时加上透明属性
     *
     * @param activity 需要设置的activity
     * @param color    状态栏颜色值
     * @param alpha    透明值, 取值范围0~255, 数值越小越透明
     */
    public static void setStatusBarColorWithAlpha(Activity activity, int color, int alpha) {
        if (supportsTranslucentStatusBar()) {
            try {
                // The window must draw system bar backgrounds, and must not be translucent, for
                // setStatusBarColor to take effect.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // For example, color 0xFF4080C0 with alpha 0x70 scales each channel by about
                // 0.561: red 64 becomes 36, green 128 becomes 72 and blue 192 becomes 108, giving
                // an opaque color.
                activity.getWindow().setStatusBarColor(blendColor(color, alpha));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断手机系统版本是否支持
     */
    public static boolean supportsTranslucentStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void setDrawerStatusBarColor(Activity activity, DrawerLayout drawerLayout, int color) {
        setDrawerStatusBarColorWithAlpha(activity, drawerLayout, color, DEFAULT_ALPHA);
    }

    public static void setDrawerStatusBarAlpha(Activity activity, DrawerLayout drawerLayout, int color) {
        // An alpha of 0 passed on to replaceStatusBarView makes the overlay fully transparent,
        // leaving only the inserted bar view's color.
        setDrawerStatusBarColorWithAlpha(activity, drawerLayout, color, 0);
    }

    public static void setDrawerStatusBarColorWithAlpha(Activity activity, DrawerLayout drawerLayout, int color, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        View statusBarView = newStatusBarView(activity, color);
        // Expects the DrawerLayout's first child to be a ViewGroup holding the main content and
        // the second to be the drawer; otherwise the casts throw.
        ViewGroup drawerLayoutParent = (ViewGroup) drawerLayout.getChildAt(0);

        View previousBar = drawerLayoutParent.getChildAt(0);
        // The ID check lets a repeated call replace the earlier bar instead of stacking a second
        // one.
        if (previousBar != null && previousBar.getId() == R.id.status_bar_view_id) {
            drawerLayoutParent.removeViewAt(0);
        }
        drawerLayoutParent.addView(statusBarView, 0);


        // A LinearLayout stacks the new bar above the content; in other parents the children can
        // overlap, so the child after the bar is pushed down by the status bar height.
        if (!(drawerLayoutParent instanceof LinearLayout)) {
            if (drawerLayoutParent.getChildAt(1) != null) {
                drawerLayoutParent.getChildAt(1).setPadding(0, getStatusBarHeight(activity), 0, 0);
            }
        }

        ViewGroup drawer = (ViewGroup) drawerLayout.getChildAt(1);

        drawerLayout.setFitsSystemWindows(false);
        drawerLayoutParent.setFitsSystemWindows(false);
        drawerLayoutParent.setClipToPadding(true);
        drawer.setFitsSystemWindows(false);
        // Here alpha is passed as the overlay's alpha channel with 0 as its color, so
        // DEFAULT_ALPHA gives a black overlay of 0x70000000.
        replaceStatusBarView(activity, alpha, 0);
    }


    public static void setDrawerLayoutStatusBar(Activity activity, DrawerLayout drawerLayout) {
        // DEFAULT_ALPHA goes into the color parameter, which ends up as the overlay's alpha
        // channel.
        setDrawerStatusBarOverlay(activity, drawerLayout, DEFAULT_ALPHA);
    }

    public static void setDrawerStatusBarOverlay(Activity activity, DrawerLayout drawerLayout, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        applyDrawerLayoutInsets(activity, drawerLayout);
        replaceStatusBarView(activity, color, 0);
    }

    /**
     * Applies the same window flags, padding and fitsSystemWindows changes as
     * setDrawerStatusBarColorWithAlpha, but inserts no bar view and no overlay.
     */
    public static void applyDrawerLayoutInsets(Activity activity, DrawerLayout drawerLayout) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ViewGroup drawerLayoutParent = (ViewGroup) drawerLayout.getChildAt(0);
        if (!(drawerLayoutParent instanceof LinearLayout)) {
            if (drawerLayoutParent.getChildAt(1) != null) {
                drawerLayoutParent.getChildAt(1).setPadding(0, getStatusBarHeight(activity), 0, 0);
            }
        }
        ViewGroup drawer = (ViewGroup) drawerLayout.getChildAt(1);
        drawerLayout.setFitsSystemWindows(false);
        drawerLayoutParent.setFitsSystemWindows(false);
        drawerLayoutParent.setClipToPadding(true);
        drawer.setFitsSystemWindows(false);

    }


    /**
     * 替换掉原来填充状态栏的view, 可以重复设置颜色
     */
    private static void replaceStatusBarView(Activity activity, int color, int alpha) {
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);

        // Child 0 is taken to be the activity's layout, and any child at index 1 is removed as an
        // earlier overlay, so repeated calls keep a single overlay.
        if (contentView.getChildCount() > 1) {
            contentView.removeViewAt(1);
        }
        contentView.addView(createTranslucentStatusBarView(activity, color, alpha));
    }

    /**
     * 设置一个空白的View去填充状态栏
     *
     * @param activity 需要设置的activity
     * @param color    状态栏颜色值
     * @return 状态栏矩形条
     */
    private static View newStatusBarView(Activity activity, int color) {
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams statusBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setLayoutParams(statusBarParams);
        statusBarView.setBackgroundColor(color);
        // This ID is what setDrawerStatusBarColorWithAlpha looks for when removing an earlier bar.
        statusBarView.setId(R.id.status_bar_view_id);
        return statusBarView;
    }

    /**
     * 创建一个按透明值混合颜色的状态栏View
     *
     * @param color 颜色值
     * @param alpha 透明值
     * @return 状态栏矩形条
     */
    private static View createBlendedStatusBarView(Activity activity, int color, int alpha) {
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams statusBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setLayoutParams(statusBarParams);
        // The background is always opaque, because blendColor drops the color's own alpha.
        statusBarView.setBackgroundColor(blendColor(color, alpha));
        return statusBarView;
    }


    /**
     * 设置状态栏适应的透明属性
     */
    private static void fitContentToSystemWindows(Activity activity) {
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        // Expects the first child of the content view to be a ViewGroup; otherwise the cast
        // throws.
        ViewGroup childView = (ViewGroup) contentView.getChildAt(0);
        childView.setFitsSystemWindows(true);
        childView.setClipToPadding(true);
    }

    private static View createTranslucentStatusBarView(Activity activity, int color, int alpha) {
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams statusBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setLayoutParams(statusBarParams);
        // Here color is the alpha channel, 0..255. An alpha of 0 gives black, and any other value
        // supplies the RGB, so color 0x70 with alpha 0xFFFFFFFF gives 0x70FFFFFF.
        if (alpha == 0) {
            statusBarView.setBackgroundColor(Color.argb(color, 0, 0, 0));
        } else {
            statusBarView.setBackgroundColor(Color.argb(color, Color.red(alpha), Color.green(alpha), Color.blue(alpha)));
        }
        return statusBarView;
    }

    /**
     * -404 marks "not yet read"; the field is static, so the first context's value is returned for
     * every later context.
     */
    private static int statusBarHeightCache = -404;

    public static int getStatusBarHeight(Context context) {
        if (statusBarHeightCache != -404) {
            return statusBarHeightCache;
        }
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = context.getResources().getDimensionPixelSize(resourceId);
        // A zero size falls back to 25dp, which is 75 px at density 3.0.
        statusBarHeightCache = height == 0 ? Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25.0f, context.getResources().getDisplayMetrics())) : height;
        return statusBarHeightCache;
    }

    public static int getNavigationBarHeight(Context context) {
        if (hasNavigationBar(context)) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the resource is absent, and then the height is 0.
            if (resourceId > 0) {
                return res.getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId > 0) {
            // Returns the system resource's value, and false when the resource does not exist.
            return res.getBoolean(resourceId);
        }

        return false;
    }

    /**
     * mix two colors
     *
     * @param color colorValue
     * @param alpha alphaValue
     * @return mixed color
     */
    public static int blendColor(int color, int alpha) {
        // An alpha of 0 keeps the RGB unchanged and 255 gives black; the input's own alpha is
        // discarded and the result is always fully opaque.
        float a = ((float) alpha) / 255;
        int r = color >> 16 & 0xff;
        int g = color >> 8 & 0xff;
        int b = color >> 0 & 0xff;
        float t = 1 - a;
        // Adding 0.5 before truncating rounds each channel to the nearest integer.
        r = (int) ((r * t) + 0.5);
        g = (int) ((g * t) + 0.5);
        b = (int) ((b * t) + 0.5);
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }
}
