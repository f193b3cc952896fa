/*
 * Wraps android Toast behind one shared toaster instance, created lazily as a Matoaster, with a
 * set of static show methods. init(Context) must run before any toaster is built, because the
 * constructor throws while the context is null. The static paths reach the shared instance through
 * showWithDuration, showDefault or showWithDurationDefault. The duration variants change the
 * shared toast's duration only for the one call and then restore it. A main-looper handler maps
 * message codes to those same three paths.
 */
package com.talvetra.pelrovel.gui.activities.decorate.toast;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * Toast的易用封装
 */
public class TipToaster {
	public static final int LENGTH_SHORT = 0;
	public static final int LENGTH_LONG = 1;
	private static final boolean DEBUG = false;//显示调试信息开关，true显示
	/**
	 * Shared toaster used by the static methods, built on first use; after reset the next static
	 * show builds a fresh one from the current appContext.
	 */
	private static TipToaster instance;
	private static Context appContext;
	private static final int MSG_SHOW_DURATION = 1365;
	private static final int MSG_SHOW_TEXT = 1366;
	private static final int MSG_SHOW_TEXT_DURATION = 1367;
	private static final int DEFAULT_DURATION = LENGTH_SHORT;
	
	/**
	 * A message whose what is MSG_SHOW_DURATION or MSG_SHOW_TEXT_DURATION carries the text in obj
	 * and the duration in arg1, and is shown on the main thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MSG_SHOW_DURATION){
				TipToaster.showWithDuration((String)msg.obj, msg.arg1);
			}else if(msg.what == MSG_SHOW_TEXT){
				TipToaster.showDefault((String)msg.obj);
			}else if(msg.what == MSG_SHOW_TEXT_DURATION){
				TipToaster.showWithDurationDefault((String)msg.obj, msg.arg1);
			}
		}
	};
	
	protected Toast toast = null;

	/**
	 * Precondition: init must have supplied a context, otherwise construction fails with a
	 * RuntimeException.
	 */
	protected TipToaster(){
		if(appContext == null)
			throw new RuntimeException("Showner not been activated. You must call 'doEnable(Context c)' method before");
		createToast();
	}
	
	/***
	 * 清除单例
	 */
	public static void reset(){
		instance = null;
	}
	
	/***
	 * 设置自定义位置
	 * @param gravity
	 * @param xOffset
	 * @param yOffset
	 */
	public void setGravity(int gravity, int xOffset, int yOffset){
		toast.setGravity(gravity, xOffset, yOffset);
	}
	
	public void show(String text){
		show(text, false);
	}
	
	/**
	 * Calls toString on the argument, so a null argument throws NullPointerException.
	 */
	public void show(Object text){
		show(text.toString());
	}
	
	public void show(int resId){
		show(appContext.getString(resId));
	}

	public void show(final String text, boolean recreate){
		show(text, false, LENGTH_SHORT);
	}

	public void show(String text, boolean recreate, int duration){
		try {
			// On API levels below 14, the previous toast is cancelled before it is reused.
			if(Build.VERSION.SDK_INT < 14){
				toast.cancel(); //force to cancel if sdk < 4.0
			}

			if(recreate){
				//重新创建Toast
				createToast();
			}

			toast.setText(text);
			
			//use a specify time, 0 or 1, '0' is indicate that shows short.
			toast.setDuration(duration);
			toast.show();
		} catch (Throwable e) {
		}
	}
	
	/***
	 * 获取显示的时间
	 * @return
	 */
	public int getDuration(){
		return toast.getDuration();
	}
	
	/***
	 * 设置显示的时间
	 * @param duration
	 */
	public void setDuration(int duration){
		toast.setDuration(duration);
	}
	
	/***
	 * 设置自定义View
	 * @param view
	 */
	public void setView(View view){
		toast.setView(view);
	}
	
	/**
	 * Each show2 overload ends in the static show(String, int), and from there in
	 * showWithDuration.
	 */
	public static void show2(Object text, int length){
		show(text.toString(), length);
	}
	
	public static void show2(int resId, int duration){
		show(appContext.getString(resId), duration);
	}

	public static void show2(Object text){
		show2(text, LENGTH_SHORT);
	}
	
	public static void show2(String text) {
		show(text, LENGTH_SHORT);
	}
	
	public static void show(final String text, int length){
		showWithDuration(text, length);
	}
	
	public static void show2(int resId){
		show2(appContext.getString(resId));
	}
	
	/***
	 * 为单例设置自定义View
	 * @param view
	 */
	public static void setView2(View view){
		// Acts on the shared instance, which exists only after a static show path or create has
		// built it.
		instance.setView(view);
	}

	protected void createToast(){
		// Created with empty text; show fills in the text with setText before each display.
		toast = Toast.makeText(appContext, "", Toast.LENGTH_SHORT);
	}

	public static void init(Context c) {
		appContext = c;
	}

	/**
	 * A null sequence is passed on as null text rather than converted.
	 */
	public static void show(CharSequence s){
		// Any CharSequence that is not a String is shown as its plain text.
		showDefault(s == null ? null : s.toString());
	}
	
	/***
	 * 
	 * @param text
	 * @param duration 0 or 1
	 */
	public static void show(CharSequence text, int duration){
		showWithDurationDefault(text == null ? null : text.toString(), duration);
	}
	
	public static void show3(int resId, int duration){
		show((CharSequence) appContext.getString(resId), duration);
	}
	
	public static void show3(int resId){
		show((CharSequence) appContext.getString(resId));
	}
	
	/**
	 * Saves the shared toast's duration, shows the text with the requested one, then restores it.
	 * Example: stored 0, called with 1, so the toast shows with 1 and later default calls use 0
	 * again.
	 */
	private static void showWithDuration(String text, int duration){
		try {
			if (instance == null) {
				instance = Matoaster.create();
			}
			
			int duration_o = instance.getDuration();
			instance.show(text, false, duration);
			instance.setDuration(duration_o);
		} catch (Throwable e) {
		}
	}
	
	/***
	 * 用单例显示文字
	 * @param text
	 */
	private static void showDefault(String text){
		// Unlike showWithDuration, this path has no catch. instance.show(text) dispatches to
		// Matoaster with a short duration, so text longer than 9 characters still shows long.
		if (instance == null) {
			instance = Matoaster.create();
		}
		
		instance.show(text);
	}
	
	/**
	 * Same save, show and restore sequence as showWithDuration, but any failure reaches the
	 * caller.
	 */
	private static void showWithDurationDefault(String text, int duration){
		if (instance == null) {
			instance = Matoaster.create();
		}
		
		int duration_o = instance.getDuration();
		instance.show(text, false, duration);
		instance.setDuration(duration_o);
	}
	
	public static void showNothing(CharSequence s){
		
	}

	public static void clearText(String tag) {
		
	}

}
