/*
 * Runs as a started service that puts a red, 100-by-100 pixel button labelled "flow" over other
 * windows through the WindowManager. onCreate builds the button and looks up the window manager.
 * Each start command calls showFlowWindow to attach the button, and onDestroy detaches it, so the
 * button stays on screen from the first start until the service is destroyed. Binding returns no
 * binder.
 */
package com.talvetra.liveaid.ui.activities;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;

public class FlowWindowService extends Service {

    private final String TAG = "FlowWindowService";
    private Button flowButton;
    private WindowManager windowManager;


    public FlowWindowService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        flowButton = new Button(getApplicationContext());
        flowButton.setText("flow");
        flowButton.setBackgroundColor(Color.RED);
        flowButton.setWidth(100);
        flowButton.setHeight(100);
        Log.d(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        // This runs on every start request, and repeated starts do no harm because showFlowWindow
        // returns early once the button has a parent.
        showFlowWindow();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        windowManager.removeView(flowButton);
        Log.d(TAG, "onDestroy");
    }

    public void showFlowWindow() {
        Log.v(TAG, "showFlowWindow");

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = 1;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;   //调整悬浮窗口至左上角

        //这里的flags也很关键
        //代表着悬浮窗的状态 比如 是否可聚焦 是否可触摸 是否可接受事件
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // The window size repeats the 100-pixel size set on the button in onCreate, and x and y
        // offset the window from the top-left gravity corner.
        layoutParams.width = 100;
        layoutParams.height = 100;

        layoutParams.x = 300;
        layoutParams.y = 300;

        // Adds the button once, unless it is already attached; onDestroy removes it.
        if (flowButton.getParent() != null) {
            return;
        }
        windowManager.addView(flowButton, layoutParams);
    }


}
