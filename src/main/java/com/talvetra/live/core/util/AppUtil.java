/*
 * Static Android helpers shared across the app, with no instances and all state in static fields.
 * `currentActivity` and `currentState` are set by callers and read back through
 * `getCurrentActivity` and `getStateName`. The package helpers build on each other:
 * `getPackageVersionCode` and `getPackageVersionName` call `getPackageContext`, which first checks
 * `isPackageInstalled`. Screen capture goes through `captureActivityScreen`, which calls
 * `captureView` only after the decor view has a non-zero size. Other helpers query
 * `ActivityManager`, `PackageManager` or system dimension resources.
 */
package com.talvetra.live.core.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AppUtil {
	/**
	 * Held weakly so the activity can still be garbage collected; `getCurrentActivity` may
	 * therefore return null after a collection.
	 */
	public static WeakReference<Activity> currentActivity;
	private static ArrayList<Activity> activityStack = new ArrayList<Activity>();

	public static int sessionCounter = 0;
	public static boolean appVisible = true;
	/**
	 * `getStateName` compares against these three values, and any other `currentState` value maps
	 * to "".
	 */
	public static int STATE_FOREGROUND = 0;
	public static int STATE_BACKGROUND = 1;
	public static int STATE_SCREEN_LOCK = 2;
	public static int currentState = STATE_FOREGROUND;

	/**
	 * Draws the view into a new RGB_565 bitmap, which has no alpha channel and uses two bytes per
	 * pixel. `Bitmap.createBitmap` rejects a zero width or height, so callers must check the size
	 * first.
	 */
	public static Bitmap captureView(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
		Canvas c = new Canvas();
		c.setBitmap(b);
		v.draw(c);
		return b;
	}

	/**
	 * Returns null when `setCurrentActivity` was never called or when the activity has been
	 * collected.
	 */
	public static Activity getCurrentActivity() {
		if (currentActivity == null) {
			return null;
		} else {
			return currentActivity.get();
		}
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = new WeakReference<Activity>(activity);
	}

	/**
	 * Returns null for a null activity or a zero-sized decor view, so the bitmap creation in
	 * `captureView` is never reached with a zero dimension.
	 */
	static Bitmap captureActivityScreen(Activity mCurrentActivity) {
		if (mCurrentActivity == null) {
			return null;
		}

		View decorView = mCurrentActivity.getWindow().getDecorView();
		decorView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
		decorView.setDrawingCacheEnabled(false);
		decorView.buildDrawingCache(false);
		if (decorView.getWidth() == 0 || decorView.getHeight() == 0) {
			return null;
		}
		Bitmap bitmap = AppUtil.captureView(decorView);

		if (bitmap == null || bitmap.getHeight() == 0 || bitmap.getWidth() == 0) {
			return null;
		}

		return bitmap;
	}

	/**
	 * Calls the private `convertFromTranslucent` method on `Activity` by reflection. Any failure,
	 * such as the method being absent on this platform level, is swallowed, so the call may have
	 * no effect.
	 */
	public static void makeActivityOpaque(Activity activity) {
		try {
			Method getActivityOptions = Activity.class.getDeclaredMethod("convertFromTranslucent");
			getActivityOptions.setAccessible(true);
			getActivityOptions.invoke(activity);
		} catch (Throwable t) {
			// do nothing
		}
	}

	/**
	 * Finds the nested listener type by name, then calls the private `convertToTranslucent` method
	 * with a null listener. If several nested classes match, the last one wins; if none match, the
	 * method lookup fails and the throwable is swallowed.
	 */
	public static void makeActivityTranslucent(Activity activity) {
		try {
			Class<?>[] classes = Activity.class.getDeclaredClasses();
			Class<?> translucentConversionListenerClazz = null;
			for (Class<?> clazz : classes) {
				if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
					translucentConversionListenerClazz = clazz;
				}
			}
			Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
			convertToTranslucent.setAccessible(true);
			convertToTranslucent.invoke(activity, new Object[] { null });
		} catch (Throwable t) {
			// do nothing
		}
	}
	/**
	 * Looks up the framework dimension by name; if the identifier is not found (0), the result is
	 * 0.
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	/**
	 * Matches on the application's process name. The first matching entry decides the result, and
	 * it is true only when that entry's importance is exactly `IMPORTANCE_FOREGROUND`. A null
	 * list, an empty list or no match all give false.
	 */
	public static boolean isAppProcessForeground(Context context) {
		boolean isForeground = false;
		final String myPackageName = context.getApplicationInfo().processName;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			if (processes.isEmpty()) {
				return false;
			}
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (myPackageName.contentEquals(process.processName)) {
					isForeground = process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
					break;
				}
			}
		}
		return isForeground;
	}
	
	/**
	 * Inspects only the single most recent task from `getRunningTasks(1)`. `bizPkg` must be
	 * non-null because `equals` is called on it.
	 */
	public static boolean isTopPackage(Context context, String bizPkg) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		String topPackageName = "";
		if (tasks != null && !tasks.isEmpty()) {
			topPackageName = tasks.get(0).topActivity.getPackageName();
		}
		return bizPkg.equals(topPackageName);
	}
	
	/**
	 * The caller's own package is reported as installed without asking `PackageManager`. Any other
	 * package counts as installed only when `getApplicationInfo` finds it.
	 */
	public static boolean isPackageInstalled(Context context, String pkgName) {
        if (pkgName.equals(context.getPackageName())) {
            return true;
        }
		try {
			if (context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_SHARED_LIBRARY_FILES) != null) {
				return true;
			} else {
				return false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Returns 0 when no package context is available or when the package cannot be found.
	 */
	public static int getPackageVersionCode(Context context, String pkgName) {
		try {
            Context pkgContext = getPackageContext(context, pkgName);
            if (pkgContext == null) {
                return 0;
            }
			return pkgContext.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
	
	/**
	 * Returns "" when the package is not found. A null package context from `getPackageContext`
	 * would make the next call fail with a `NullPointerException`.
	 */
	public static String getPackageVersionName(Context context, String pkgName) {
		try {
            Context pkgContext = getPackageContext(context, pkgName);
			return pkgContext.getPackageManager().getPackageInfo(pkgName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

    /**
     * Returns the caller's context for its own package and for a package that is not installed. It
     * returns null when `createPackageContext` fails with a not-found or security error.
     */
    public static Context getPackageContext(Context context, String pkgName) {
        if (pkgName.equals(context.getPackageName())) {
            return context;
        }

        if (!isPackageInstalled(context, pkgName)) {
            return context;
        }

        try {
            return context.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

	/**
	 * A heuristic: a software navigation bar is assumed only when the device reports neither a
	 * permanent menu key nor a back key.
	 */
	@SuppressLint("NewApi")
	public static boolean hasSoftNavigationBar(Context context) {
		boolean hasNavigationBar = false;

		boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
	    boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

	    if(!hasMenuKey && !hasBackKey) {
	        hasNavigationBar = true;
	    }

		return hasNavigationBar;
	}

	/**
	 * Returns 0 when no software bar is assumed. Otherwise it reads the framework
	 * `navigation_bar_height` dimension in pixels.
	 */
	public static int getNavigationBarHeight(Activity activity) {
		if(!hasSoftNavigationBar(activity))
			return 0;

		final Resources resources = activity.getResources();
		final int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		return resources.getDimensionPixelSize(identifier);
	}


	/**
	 * Scans the installed packages linearly and compares names without regard to case.
	 */
	private static boolean containsInstalledPackage(Context mContext, String packageNmame) {
		boolean match = false;
		List<PackageInfo> pinfo = mContext.getPackageManager().getInstalledPackages(0);

		for (int i = 0 ; i < pinfo.size() ; i++) {
			PackageInfo info = pinfo.get(i);
			if (info.packageName.equalsIgnoreCase(packageNmame)) {
				match = true;
				break;
			}
		}
		return match;
	}

	/**
	 * 判断服务是否开启
	 */
	public static boolean isServiceRunning(Context con, String name) {
		// Asks for at most 30 running services and compares each service's full class name exactly
		// with `name`.
		ActivityManager am = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(30);
		int size = serviceList.size();
		if (size <= 0) {
			return false;
		}
		boolean isRunning = false;
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(name)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	public static String getStateName() {
		if (currentState == STATE_FOREGROUND) {
			return "foreground";
		} else if (currentState == STATE_BACKGROUND) {
			return "background";
		} else if (currentState == STATE_SCREEN_LOCK) {
			return "screen_lock";
		} else {
			return "";
		}
	}
	// version
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
	/**
	 * SDK 23 or higher; Marshmallow is API level 23.
	 */
	public static boolean isMarshmallowOrLater() {
		return getSdkVersion() > 22;

	}
}
