/*
 * Keeps at most one small overlay view on screen through a lazily created shared instance.
 * showFloatView builds a blank view, places it with window parameters and adds it to the window
 * manager. getFloatView returns whatever is currently shown, and removeFloatView takes it off the
 * window. The window manager comes from the first context passed in, and the layout parameters are
 * built on first use and reused for every later add.
 */
package com.talvetra.liveaid.module.screen;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.talvetra.liveaid.utils.base.ScreenUtils;
import com.talvetra.pelrovel.aidfoundation.util.AidKit;

public class ScreenFloatViewManager{

	static ScreenFloatViewManager instance;
	private WindowManager windowManager;
	private View floatView;
	private WindowManager.LayoutParams layoutParams;

	public  static  ScreenFloatViewManager getInstance(){
		if (instance == null) {
			instance = new ScreenFloatViewManager();
		}
		return instance;
	}

	/**
	 * Returns the view already shown without adding it again; otherwise returns the newly added
	 * view, or null if adding it threw, which also clears floatView so the next call tries again.
	 */
	public View showFloatView(Context context) {
		WindowManager windowManager = getWindowManager(context);
		if (floatView != null) {
			return floatView;
		}
		int screenWidth = ScreenUtils.getScreenWidth();
		int screenHeight = ScreenUtils.getScreenHeight();
		floatView = new View(context);
		if (layoutParams == null) {
			layoutParams = new WindowManager.LayoutParams();
			int width = AidKit.dpToPx(95.0f);
			int height = AidKit.dpToPx(153.5f);

			// API 19 through 24 use TYPE_TOAST; 26 and above use TYPE_APPLICATION_OVERLAY; below 19 and 25 use TYPE_PHONE.
			if (Build.VERSION.SDK_INT >= 19) {
				if (Build.VERSION.SDK_INT >= 26) {
					layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
				} else if (Build.VERSION.SDK_INT > 24 ) {
					layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				}else {
					layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
				}
			} else {
				layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			}
			layoutParams.format = PixelFormat.RGBA_8888;
			// Not focusable leaves key input to the window behind, and not touch modal lets
			// touches outside the view pass through to it.
			layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			layoutParams.width = width;
			layoutParams.height = height;
			// Aligns the right edge with the screen edge, e.g. a 1080 px screen and 95 dp at
			// density 3 (285 px) gives x = 795.
			layoutParams.x = screenWidth - width;
			// Raises the view by 97 dp plus the status bar height above the bottom edge.
			layoutParams.y = screenHeight - height- AidKit.dpToPx(97.0f) - AidKit.getStatusBarHeight();
		}
		try {
			windowManager.addView(floatView, layoutParams);
		} catch (Exception e) {
			floatView = null;
			return null;
		}
		return floatView;
	}

	public View getFloatView() {
		return floatView;
	}

	public void removeFloatView(Context context) {
		if (floatView != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(floatView);
			// Clearing the field lets showFloatView create and add a fresh view next time.
			floatView = null;
		}
	}

	private WindowManager getWindowManager(Context context) {
		if (windowManager == null) {
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		return windowManager;
	}
}
