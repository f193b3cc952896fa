package com.talvetra.liveaid.foundation.service;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 悬浮窗大窗口，点击后收起，回到小悬浮窗
 */
public class FloatWindowBigView extends LinearLayout {

    /**
     * 大窗口的宽度
     */
    public static int windowWidth;

    /**
     * 大窗口的高度
     */
    public static int windowHeight;

    public FloatWindowBigView(final Context context) {
        super(context);
        setBackgroundColor(0xCC333333);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        windowWidth = metrics.widthPixels * 3 / 4;
        windowHeight = metrics.heightPixels / 2;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyWindowManager.hideBigWindow(context);
                MyWindowManager.showSmallWindow(context);
            }
        });
    }
}
