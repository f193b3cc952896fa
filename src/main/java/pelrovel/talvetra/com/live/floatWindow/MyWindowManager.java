/*
 * Holds the single overlay view, its layout params and the WindowManager as static state, and
 * performs every add, update and remove on the main thread through MainThreadExecutor. Each public
 * call checks for a live view, so calls made before showSmallWindow or after removeSmallWindow do
 * nothing. Two flags let callers configure the view: blockDirectFlag is copied into the view only
 * when the view is created, and the view reads invisibleFlag each time its alpha changes. Both
 * flags are cleared when the window is removed.
 */
package pelrovel.talvetra.com.live.floatWindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.talvetra.lib_thread.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData;

import java.util.List;

import pelrovel.talvetra.com.live.permission.FloatWindowChecker;

public class MyWindowManager {

    /**
     * Set through enableBlockDirect and applied to the view only at creation, so setting it after
     * the window is shown has no effect until the next showSmallWindow.
     */
    static boolean blockDirectFlag;
    static boolean invisibleFlag;

    /**
     * 占空间的小悬浮窗View的实例。
     */

    private static FloatWindowSmallView smallView;

    /**
     * 小悬浮窗View的参数
     */
    private static LayoutParams layoutParams;

    /**
     * 用于更新小悬浮窗的位置
     */
    private static WindowManager windowManager;


    /**
     * 创建一个小悬浮窗。初始位置为屏幕的右部中间位置。
     *
     * @param context 必须为应用程序的Context.
     */
    public static void showSmallWindow(final Context context) {
        // Both the permission check and the work run on the calling thread and the main thread
        // respectively; isShowing can stay false until the posted block has run.
        if (!FloatWindowChecker.getInstance().hasOverlayPermission(context)) {
            return;
        }
        MainThreadExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {

                WindowManager windowManager = getWindowManager(context);
                int screenWidth = windowManager.getDefaultDisplay().getWidth();
                int screenHeight = windowManager.getDefaultDisplay().getHeight();
                // A second call while the view exists does nothing, so the window position the
                // user dragged to is kept.
                if (smallView == null) {
                    smallView = new FloatWindowSmallView(context);
                    if (layoutParams == null) {
                        layoutParams = new LayoutParams();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;//android o的特殊需求。
                        } else {
                            layoutParams.type = LayoutParams.TYPE_PHONE;
                        }
                        layoutParams.format = PixelFormat.RGBA_8888;
                        // Not focusable, so the overlay never takes key input from the app below
                        // it; not touch modal, so touches outside its bounds go to the windows
                        // behind it.
                        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                                | LayoutParams.FLAG_NOT_TOUCH_MODAL;
                        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                        layoutParams.width = PelrovelKit.dpToPx(210);
                        layoutParams.height = LayoutParams.WRAP_CONTENT;
                        // The x starts at the screen width, which is the right edge, and y starts
                        // at half the screen height.
                        layoutParams.x = screenWidth;
                        layoutParams.y = screenHeight / 2;
                    }
                    smallView.setParams(layoutParams);
                    if (blockDirectFlag) {
                        smallView.setBlockDirect(true);
                    }
                    windowManager.addView(smallView, layoutParams);
                }
            }
        });
    }

    /**
     * Rewrites type, format, flags and size but leaves x and y alone, so resizing between the icon
     * and the full view keeps the window where it was dragged.
     */
    public static void updateLayoutSize(final Context context, final boolean small) {
        if (!FloatWindowChecker.getInstance().hasOverlayPermission(context)) {
            return;
        }
        MainThreadExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {

                WindowManager windowManager = getWindowManager(context);
                if (smallView == null) return;
                if (layoutParams == null) return;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;//android o的特殊需求。
                } else {
                    layoutParams.type = LayoutParams.TYPE_PHONE;
                }
                layoutParams.format = PixelFormat.RGBA_8888;
                layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                        | LayoutParams.FLAG_NOT_TOUCH_MODAL;
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                // small gives a 50x50dp square for the icon; otherwise the window is 210dp wide
                // and wraps its content height.
                layoutParams.width = small ? PelrovelKit.dpToPx(50) : PelrovelKit.dpToPx(210);
                layoutParams.height = small ? PelrovelKit.dpToPx(50) : LayoutParams.WRAP_CONTENT;
                windowManager.updateViewLayout(smallView, layoutParams);
            }
        });

    }

    /**
     * setConnectFailed, setBlocked, showMessages and setHidden each forward to the view on the
     * main thread, and do nothing when no view exists.
     */
    public static void setConnectFailed(final boolean failed) {
        MainThreadExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (smallView != null) {
                    smallView.setConnectFailed(failed);
                }
            }
        });
    }

    public static void setBlocked(final boolean needBlocked) {
        MainThreadExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (smallView != null) {
                    smallView.setBlocked(needBlocked);
                }
            }
        });
    }

    public static void enableBlockDirect() {
        blockDirectFlag = true;
    }

    /**
     * The view reads this flag on each setHiddenAlpha call, so it applies from the next visibility
     * change.
     */
    public static void enableInvisible() {
        invisibleFlag = true;
    }

    /**
     * 将小悬浮窗从屏幕上移除。
     *
     * @param context 必须为应用程序的Context.
     */
    public static void removeSmallWindow(final Context context) {
        MainThreadExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the params makes the next showSmallWindow rebuild them, which puts the
                // window back at its default right-edge position.
                if (smallView != null) {
                    WindowManager windowManager = getWindowManager(context);
                    windowManager.removeView(smallView);
                    smallView = null;
                    layoutParams = null;
                    MyWindowManager.windowManager = null;
                    resetFlags();
                }
            }
        });

    }

    public static void showMessages(final List<IMsgData> messages, final boolean flush) {
        MainThreadExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (smallView != null) {
                    smallView.showMessages(messages, flush);
                }
            }
        });
    }

    public static void setHidden(final boolean hide) {
        MainThreadExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (smallView != null) {
                    smallView.setHiddenAlpha(hide);
                }
            }
        });
    }

    public static void resetFlags() {
        blockDirectFlag = false;
        invisibleFlag = false;
    }

    public static boolean isShowing() {
        return smallView != null;
    }

    /**
     * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
     *
     * @param context 必须为应用程序的Context.
     * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
     */
    private static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

}
