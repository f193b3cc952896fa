/*
 * Draggable small floating view that shows the memory-usage text and opens the big window when
 * tapped. MyWindowManager passes in its layout params through setParams before adding the view.
 * onTouchEvent records the press point and finger offset on ACTION_DOWN, moves the window through
 * updatePosition on each ACTION_MOVE, and on ACTION_UP treats an unmoved press as a click. The
 * inflated layout's declared size is copied into the static windowWidth and windowHeight, which
 * MyWindowManager reads when it sizes the window.
 */
package com.talvetra.liveaid.foundation.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.liveaid.R;

import java.lang.reflect.Field;

/**
 * 悬浮窗小窗口
 */
public class FloatWindowSmallView extends LinearLayout {

    /**
     * 小窗口的宽度
     */
    public static int windowWidth;

    /**
     * 小窗口的高度
     */
    public static int windowHeight;

    /**
     * 用于更新小悬浮窗的位置
     */
    private WindowManager windowManager;

    /**
     * 小悬浮窗的参数
     */
    private WindowManager.LayoutParams layoutParams;



    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float currentRawX;


    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float currentRawY;

    /**
     * 记录手指按下时的横坐标。
     */
    private float touchDownRawX;

    /**
     * 记录手指按下时的纵坐标。
     */
    private float touchDownRawY;

    /**
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    private float touchOffsetX;

   /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
     */
    private float touchOffsetY;





    /**
     * 悬浮窗视图初始化
     *
     * @param context
     *
     */
    public FloatWindowSmallView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
        View view = findViewById(R.id.small_window_layout);
        // These statics are written only here, so a FloatWindowSmallView must be constructed
        // before they are read; a layout size of match_parent or wrap_content would be copied as
        // its negative constant rather than as pixels.
        windowWidth = view.getLayoutParams().width;
        windowHeight = view.getLayoutParams().height;


        TextView percentView = (TextView) findViewById(R.id.percent);
        percentView.setText(MyWindowManager.getMemoryUsagePercent(context));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //获取位置偏移量
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();

                //手机外接坐标,距离左上角
                touchDownRawX = event.getRawX();
                // Both stored points use the same status-bar-adjusted frame that updatePosition
                // writes into layoutParams.y.
                touchDownRawY = event.getRawY() - getStatusBarHeight();
                // Setting the current point equal to the down point means a press with no
                // ACTION_MOVE compares equal on ACTION_UP.
                currentRawX = event.getRawX();
                currentRawY = event.getRawY() - getStatusBarHeight();


                break;
            case MotionEvent.ACTION_MOVE:
                currentRawX = event.getRawX();
                currentRawY = event.getRawY() - getStatusBarHeight();

                // Every move repositions the window at once, so ACTION_UP counts as a click only
                // if the finger ends exactly on the down point.
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                // 如果手指离开屏幕时，按下时的坐标与当前坐标相等，则视为触发了单击事件。
                if (touchDownRawX == currentRawX && touchDownRawY == currentRawY) {
                    switchToBigWindow();
                }
                break;
        }
        // Returning true for every action consumes the whole gesture, so this view keeps receiving
        // the MOVE and UP events.
        return true;

    }

    /**
     * 将小悬浮窗的参数传入，用于更新小悬浮窗的位置。
     *
     * @param params
     *            小悬浮窗的参数
     */
    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }





    /**
     * 更新小悬浮窗在屏幕中的位置。
     */
    private void updatePosition() {

        //手指参数位置减去偏移量
        layoutParams.x = (int) (currentRawX - touchOffsetX);
        // Subtracting the in-view offset keeps the grabbed spot under the finger. Pressing at (20,
        // 30) inside the view and dragging to raw (300, 530) with a 50 px status bar gives x = 280
        // and y = 480 - 30 = 450. setParams must have run before the first move.
        layoutParams.y = (int) (currentRawY - touchOffsetY);

        //更新小窗口位置
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * 切换为大窗口
     */
    private void switchToBigWindow() {
        // The big window is added before the small one is removed. After hideSmallWindow the
        // manager no longer holds this instance, and the next showSmallWindow builds a new view.
        MyWindowManager.showBigWindow(getContext());
        MyWindowManager.hideSmallWindow(getContext());
    }


    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    private int getStatusBarHeight() {
        // Zero means not looked up yet, so the height is resolved once and cached in a static
        // shared by all instances. If the lookup throws, the value stays 0, the next call tries
        // again, and coordinates go unadjusted in the meantime.
        if (statusBarHeight == 0) {
            try {
                // Reads the platform's internal dimen id by reflection, then converts it to pixels
                // through this view's resources.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * 状态栏高度
     */
    private static int statusBarHeight;


}
