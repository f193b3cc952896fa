/*
 * Static helpers for Android UI work: converting between dp, sp and pixels, reading resources,
 * decoding bitmaps at a resource's density, measuring screen and view geometry, toggling full
 * screen and the soft keyboard, rotating views, resetting an AppBarLayout and reshaping TabLayout
 * tabs. Most resource and metric helpers go through getResources and getDisplayMetrics, which read
 * the application context held by AppContext, so that context must be set before any of them runs.
 * Density and scaled density are cached in public static fields on first read and this class never
 * refreshes them.
 */
package com.talvetra;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.talvetra.mmutil.app.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UIUtils {

    /**
     * Null until getDensity first runs; afterwards it keeps that value even if the display metrics
     * change, unless some caller sets it back to null.
     */
    public static Float density;
    public static Float scaledDensity;

    /**
     * Resolves the theme's actionBarSize through the given context and converts it to pixels. If
     * the attribute does not resolve or gives zero or less, it falls back to 52 dp rounded, e.g.
     * 52 * 3.0 + 0.5 = 156.5, cast to 156 px at density 3.
     */
    public static int getActionBarHeight(Context context) {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }

        if (actionBarHeight <= 0) {
            actionBarHeight = (int) (52 * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        return actionBarHeight;
    }

    /**
     * 用于listview 状态保存的时候，当绘制headview时，需要增加offset
     */
    public static int computeListScrollOffset(AbsListView abslv, int headViewHeight) {
        // With no laid-out children, for example an empty list or one not yet drawn, there is
        // nothing to measure and the offset is 0.
        View firstChild = abslv.getChildAt(0);
        if (firstChild == null) {
            return 0;
        }
        int firstVisiblePosition = abslv.getFirstVisiblePosition();
        int top = firstChild.getTop();
        // The header height is added only once the first visible row is past position 0. Example:
        // position 3, child top -20, child height 100, header 150 gives 20 + 300 + 150 = 470. This
        // assumes every row before it has the first child's height.
        int offset = firstVisiblePosition < 1 ? 0 : headViewHeight;
        offset = -top + firstVisiblePosition * firstChild.getHeight() + offset;
        return offset;
    }

    public static float getDensity() {
        if (density == null) {
            density = getDisplayMetrics().density;
        }
        return density;
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static Resources getResources() {
        return AppContext.getContext().getResources();
    }

    /**
     * Every metric and size helper in this class reads from here, so results follow the
     * application context's configuration, not an activity's.
     */
    public static DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    public static float getScaledDensity() {
        if (scaledDensity == null) {
            scaledDensity = getDisplayMetrics().scaledDensity;
        }
        return scaledDensity;
    }

    public static String getStringResource(int id) {
        return AppContext.getContext().getString(id);
    }

    public static int getIntegerResource(int id) {
        return AppContext.getContext().getResources().getInteger(id);
    }

    public static String getFormattedString(int id, Object... args) {
        return AppContext.getContext().getString(id, args);
    }


    /**
     * defType is null, so resName must carry its type, as in "type/name"; getIdentifier returns 0
     * when nothing matches.
     */
    public static int getResourceIdByName(String resName) {
        return getResources().getIdentifier(resName, null, AppContext.getContext().getPackageName());
    }

    public static Drawable getDrawableResource(int id) {
        return getResources().getDrawable(id);
    }

    public static int getColorResource(int id) {
        return getResources().getColor(id);
    }

    public static Bitmap decodeResourceBitmap(int id) {
        return BitmapFactory.decodeResource(getResources(), id);
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     */
    public static int dpToPx(float dpValue) {
        // applyDimension multiplies by density and Math.round rounds half up, e.g. 10 dp at
        // density 2.75 is 27.5, which becomes 28 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getDisplayMetrics()));
    }

    public static int pxToDp(float pxValue) {
        // Negative input gives 0. Otherwise the result is rounded half up, e.g. 27 px at density
        // 2.75 is 9.82 + 0.5, cast to 10 dp.
        return (pxValue >= 0) ? (int) (pxValue / getDisplayMetrics().density + 0.5f) : 0;
    }

    /**
     * 获取dimen定义的值
     */
    public static int getDimensionPixelSize(int dimenResId) {
        return getResources().getDimensionPixelSize(dimenResId);
    }

    /**
     * 将sp值转换为px值，保证文字大小不变
     */
    public static int spToPx(float spValue) {
        // SP units scale by scaledDensity, so the result follows the user's font-size setting as
        // well as screen density.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getDisplayMetrics()));
    }

    /**
     * 从文件中读取bitmap
     *
     * @param localFile 图片文件
     * @param resId     用于读取density的资源id
     */
    public static Bitmap loadBitmapFromFile(File localFile, int resId) {
        // A missing file returns null before any stream is opened.
        if (!localFile.exists()) {
            return null;
        }

        try {
            // decodeBitmapStream closes this stream when it finishes, whether or not decoding succeeds.
            return decodeBitmapStream(new FileInputStream(localFile), resId);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * 从流中加载bitmap，按resId对应资源的density缩放
     */
    public static Bitmap decodeBitmapStream(InputStream inputStream, int resId) {
        try {
            Rect outPadding = new Rect();
            BitmapFactory.Options ops = new BitmapFactory.Options();
            // inScreenDensity and inTargetDensity both take the screen dpi, so the decoder scales
            // from the resource's density to the screen's.
            ops.inScreenDensity = getDisplayMetrics().densityDpi;
            TypedValue value = new TypedValue();
            Resources res = getResources();
            res.getValue(resId, value, false);
            int density = value.density;
            // TypedValue.DENSITY_DEFAULT (0) maps to the 160 dpi baseline. DENSITY_NONE leaves
            // inDensity unset, so no scaling happens. Any other value is used as is, e.g. a 320
            // resource on a 480 dpi screen is scaled by 1.5.
            if (density == TypedValue.DENSITY_DEFAULT) {
                ops.inDensity = DisplayMetrics.DENSITY_DEFAULT;

            } else if (density != TypedValue.DENSITY_NONE) {
                ops.inDensity = density;
            }
            ops.inTargetDensity = res.getDisplayMetrics().densityDpi;
            return BitmapFactory.decodeStream(inputStream, outPadding, ops);
        } catch (Throwable e) {
            return null;
        } finally {
            // The stream is closed on every path, so callers must not reuse it after this call.
            try {
                inputStream.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static InputMethodManager getInputMethodManager() {
        return (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 隐藏软件盘
     */
    public static void hideSoftInput(Activity window) {
        // Nothing happens when no view in the activity has focus. HIDE_NOT_ALWAYS leaves the
        // keyboard up if it was shown with SHOW_FORCED.
        final InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = window.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static RectF getViewRectOnScreen(View target) {
        int loc[] = new int[2];
        target.getLocationOnScreen(loc);
        // Uses measured size, so before the first measure pass the rectangle has zero width and
        // height at the view's screen origin.
        return new RectF(loc[0], loc[1], loc[0] + target.getMeasuredWidth(), loc[1] + target.getMeasuredHeight());
    }

    /**
     * 设置全屏
     */
    public static void setFullScreen(Activity activity, boolean isFullScreen) {
        // The flag is changed on a copy of the window attributes and takes effect only when they
        // are written back with setAttributes.
        if (isFullScreen) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(lp);
        } else {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * 获取Navigation Bar的高度
     */
    public static int getNavigationBarHeight() {
        // Real height minus usable height, e.g. 2340 - 2210 = 130. It is 0 when the reflective
        // lookup fails, because getRealScreenHeight then falls back to getScreenHeight.
        return getRealScreenHeight() - getScreenHeight();
    }

    public static int getRealScreenHeight() {
        WindowManager windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int realHeight = 0;
        // getRealMetrics is reached by reflection. Any failure is printed, and a non-positive
        // result falls back to the usable height.
        try {
            @SuppressWarnings("rawtypes")
            Class displayClass = Class.forName("android.view.Display");
            Method method = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            realHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realHeight > 0 ? realHeight : getScreenHeight();
    }

    /**
     * 把view旋转至指定位置
     */
    public static void rotateViewToPosition(View view, int x, int y) {
        final int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        final int closeHeight = view.getHeight();
        int width = getScreenWidth();
        int height = getRealScreenHeight();
        int mTop = loc[1];

        // Rotation is applied about the view's pivot, and the translations overwrite any earlier
        // ones rather than adding to them.
        view.setRotation(90);
        // Moves the view's vertical centre (top + half height) to y. Example: top 500, height 100,
        // y 1170 gives 1170 - 550 = 620.
        view.setTranslationY(y - (mTop + (closeHeight >> 1)));
        // With width 1080, real height 2340, x 540, top 500 and height 100: 1080 - 540 - 50 -
        // (540000 / 2340 = 230 by integer division) = 260.
        view.setTranslationX(width - x - (closeHeight >> 1) - ((width * mTop) / height));
    }

    /**
     * 把view旋转至屏幕中央位置
     */
    public static void rotateViewToCenter(View view) {
        // Shifting right by one halves each dimension, giving the centre of the full screen
        // including system bars.
        rotateViewToPosition(view, getScreenWidth() >> 1, getRealScreenHeight() >> 1);
    }

    /**
     * 还原view的角度和偏移
     */
    public static void resetViewRotation(View view) {
        view.setRotation(0);
        view.setTranslationY(0);
        view.setTranslationX(0);
    }

    /**
     * 触发appbar自动滑动到初始位置
     */
    public static void flingAppBar(CoordinatorLayout coordinator, AppBarLayout appbar) {
        // The app bar must sit directly in a CoordinatorLayout, and a non-null behavior must be an
        // AppBarLayout.Behavior, or the casts throw ClassCastException.
        CoordinatorLayout.LayoutParams coordinatorParams = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
        CoordinatorLayout.Behavior behavior = coordinatorParams.getBehavior();
        if (behavior != null) {
            ((AppBarLayout.Behavior) behavior).onNestedFling(coordinator, appbar, null, 0, 0, false);
        }
    }

    /**
     * 触发appbar自动滑动到初始位置
     */
    public static void resetAppBarOffset(CoordinatorLayout coordinator, AppBarLayout appbar) {
        CoordinatorLayout.LayoutParams coordinatorParams = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
        CoordinatorLayout.Behavior behavior = coordinatorParams.getBehavior();
        if (behavior != null) {
            AppBarLayout.Behavior appBarBehavior = (AppBarLayout.Behavior) behavior;
            // The offset is first set to 0, the fully expanded position. A one-pixel nested
            // pre-scroll then follows with a throwaway consumed array whose result is ignored.
            appBarBehavior.setTopAndBottomOffset(0);
            appBarBehavior.onNestedPreScroll(coordinator, appbar, null, 0, 1, new int[2]);
        }
    }

    /**
     * 创建带圆角的颜色
     */
    public static Drawable createRoundedDrawable(int cornerRadius, @ColorInt int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * 量取text宽度
     */
    public static int measureTextWidth(String text, float sizeInSP) {
        // The SP size becomes whole pixels before measuring. getTextBounds gives tight glyph
        // bounds, which can be narrower than the advance width from measureText. A null text
        // throws.
        TextPaint paint = new TextPaint();
        paint.setTextSize(spToPx(sizeInSP));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    /**
     * 设置Tab的margin
     */
    public static void setTabStripMargin(TabLayout tabLayout, int marginStart, int marginEnd) {
        // The runtime class is passed on, so for a subclass of TabLayout getDeclaredField does not
        // find mTabStrip and the margins are not applied.
        Class<?> tablayout = tabLayout.getClass();
        applyTabStripMargins(tabLayout, tablayout, marginStart, marginEnd);
    }

    public static void applyTabStripMargins(TabLayout tabLayout, Class<?> tablayout, int marginStart, int marginEnd) {
        Field tabStrip = null;
        try {
            // Reads the private mTabStrip field of the given class by reflection. If it is absent
            // the error is printed and the method returns without changes.
            tabStrip = tablayout.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        LinearLayout mTabStrip;
        try {
            if (tabStrip != null) {
                mTabStrip = (LinearLayout) tabStrip.get(tabLayout);
            } else {
                mTabStrip = null;
            }
            if (mTabStrip == null) {
                return;
            }
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                View tabView = mTabStrip.getChildAt(i);
                //清空系统默认padding
                tabView.setPadding(0, 0, 0, 0);
                // Every tab gets zero width and weight 1, so the tabs share the strip width
                // equally. Margins are given in dp and converted, and they are set only on API 17
                // and above; below that, the weighting still applies without margins.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.setMarginStart(dpToPx(marginStart));
                    params.setMarginEnd(dpToPx(marginEnd));
                }
                tabView.setLayoutParams(params);
                tabView.invalidate();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    public static <T extends View> T findViewById(@NonNull Activity target, @IdRes int layoutId) {
        // The cast is unchecked, so a wrong T surfaces as ClassCastException where the caller
        // assigns the result.
        return (T) target.findViewById(layoutId);
    }

    public static <T extends View> T findViewById(@NonNull View target, @IdRes int layoutId) {
        return (T) target.findViewById(layoutId);
    }

    public static int calculateItemWidth(int padding, int margin, int row) {
        // Example: screen 1080, padding 10, margin 20, row 3 gives (1080 - 30 - 20) / 3 = 343,
        // using integer division. A row of 0 throws ArithmeticException.
        return (getScreenWidth() - padding * row - margin) / row;
    }

    public static <T extends View> T resizeView(T view, int height, int width) {

        // Compares against the measured size, not the layout params. When both already match, no
        // layout is requested.
        int originHeight = view.getMeasuredHeight();
        int originWidth = view.getMeasuredWidth();
        if (originHeight == height && originWidth == width) {
            return view;
        }

        // The view must already have layout params, for example from being added to a parent, or
        // this throws NullPointerException.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        view.requestLayout();
        return view;
    }

    public static long mergeFlagByte(long flag, long id) {
        // An id outside 1..252 leaves the flag unchanged.
        if (id <= 0 || id >= 253) {
            return flag;
        }

        long tempID = flag >> 24;
        // The id is merged only when the bits above bit 24 equal 127 or 1. Ids of 126 or more are
        // incremented first. Example: flag 1 << 24 and id 5 gives (1 + 5) << 24; id 130 adds 131
        // << 24.
        if (tempID == 127 || tempID == 1) {
            return flag + ((id >= 126 ? id + 1 : id) << 24);
        }
        return flag;
    }
}
