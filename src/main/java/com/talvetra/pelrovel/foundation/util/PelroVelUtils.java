/*
 * Gathers UI and system helpers: pixel conversion, status bar height, AppOps checks through
 * reflection, text width measurement and truncation that account for emoticon spans, size and
 * duration formatting, process and task queries, and lookup of home tag drawables. The width
 * helpers work together. ellipsizeEmote parses emoticons, measures with measureCharSequenceWidth
 * and searches for the longest prefix that fits; on newer versions it hands the plain text to
 * ellipsize instead. The display conversions read the density from PelrovelKit's context.
 */
package com.talvetra.pelrovel.foundation.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.view.EmojiconSpan;
import com.talvetra.pelrovel.gui.common.view.EmoteTextView;
import com.talvetra.pelrovel.sdk.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Tools
 */
public class PelroVelUtils {
    static final long ONE_HOUR_MS = 60 * 60 * 1000;
    static final long ONE_MINUTE_MS = 60 * 1000;
    public static Log4Android LOG = new Log4Android(PelroVelUtils.class.getSimpleName());


    /**
     * Three drawables in each array, read by position through getTagBodyRes and getTagDownRes,
     * which return the first entry for any position outside 0 to 2.
     */
    private static Integer[] TAG_BODY_RES = new Integer[]{
            R.drawable.hani_live_bg_home_tag_body_1,
            R.drawable.hani_live_bg_home_tag_body_2,
            R.drawable.hani_live_bg_home_tag_body_3,
    };

    private static Integer[] TAG_DOWN_RES = new Integer[]{
            R.drawable.hani_live_bg_home_tag_down_1,
            R.drawable.hani_live_bg_home_tag_down_2,
            R.drawable.hani_live_bg_home_tag_down_3,
    };

    public static int getStatusBarHeight(Resources resource) {
        // Looks up the platform dimen status_bar_height by name; the result is 0 when that
        // resource id is not found.
        int resourceId = resource.getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resource.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * @param context
     * @param op
     * @return AppOpsManager.MODE_ALLOWED, AppOpsManager.MODE_IGNORED or AppOpsManager.MODE_ERRORED, -1 on failure
     */
    public static int checkOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Reflection calls the service's checkOp(int, int, String) with the calling uid and
            // this package name. Below KitKat, or when the lookup or the call fails, the result is
            // -1.
            Object object = context.getSystemService("appops");
            Class c = object.getClass();
            try {
                Class[] cArg = new Class[3];
                cArg[0] = int.class;
                cArg[1] = int.class;
                cArg[2] = String.class;
                Method lMethod = c.getDeclaredMethod("checkOp", cArg);
                return (Integer) lMethod.invoke(object, op, Binder.getCallingUid(), context.getPackageName());
            }catch (NoSuchMethodException e){
                e.printStackTrace();
            }catch (IllegalAccessException e){
                e.printStackTrace();
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }catch (InvocationTargetException e){
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * @param context
     * @return the AppOps mode of the permission to draw overlays over other apps
     */
    @TargetApi(19)
    public static int checkOverlayOp(Context context){
        return checkOp(context, 24);
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10.3 dp at
        // density 2.0 gives 20.6 + 0.5 = 21.1, so 21 px.
        return (int) (dp * PelrovelKit.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / PelrovelKit.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int measureWidth(View view) {
        // Both specs being 0 means an unspecified mode with size 0, so the result is the width the
        // view wants when nothing limits it.
        view.measure(0, 0);
        return view.getMeasuredWidth();
    }

    public static void logCallStack(String tag) {
        // The stack trace is logged only when AppManager reports debug mode.
        if (AppManager.getInstance().isDebug()) {
            RuntimeException here = new RuntimeException("here");
            here.fillInStackTrace();
            Log.w(tag, "Called: ", here);
        }
    }

    public static float measureEmoteWidth(EmoteTextView view, String text) {
        return measureCharSequenceWidth(view, view.parseEmote(text));
    }

    /**
     * 估算表情的长度
     *
     * @param view 显示该字符串的view
     * @param str  字符串
     * @return px
     */
    public static float measureCharSequenceWidth(EmoteTextView view, CharSequence str) {
        float px = 0;
        // Paint measures the plain string whenever the text has no spans or the API is above 17.
        // Only on API 17 and lower are emoticon spans measured one by one.
        if (!(str instanceof Spanned) || Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            px += view.getPaint().measureText(str.toString());
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder(str);
            EmojiconSpan[] spans = ssb.getSpans(0, ssb.length(), EmojiconSpan.class);
            for (int i = 0; i < spans.length; i++) {
                // Each span's width comes from its own getSize. Its text is then deleted, so the
                // final measureText sees only the remaining characters. Start and end are read
                // inside the loop because each deletion shifts the spans that follow.
                int start = ssb.getSpanStart(spans[i]);
                int end = ssb.getSpanEnd(spans[i]);
                int width = spans[i].getSize(view.getPaint(), ssb.toString(), start, end, null);
                px += width;
                ssb.delete(start, end);
            }
            px += view.getPaint().measureText(ssb.toString());
        }
        return px;
    }

    /**
     * 截断文字
     *
     * @param view 显示该字符串的view
     * @param w    单位是px
     * @param text
     * @return
     */
    public static String ellipsizeEmote(EmoteTextView view, int w, String text) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return ellipsize(view, w, text);
        } else {
            // Below API 18, a null view gives an empty string, as it does in ellipsize.
            if (view == null) {
                return "";
            }

            CharSequence str = view.parseEmote(text);
            float strMeasure = measureCharSequenceWidth(view, str);
            if (strMeasure < w) {// .文字不需要截断
                return str.toString();
            }

            int length = str.length();
            // The first guess scales the length by the ratio of allowed to measured width; the
            // loops below correct it one character at a time, as in ellipsize.
            int index = (int) (length * (w / strMeasure));

            if (measureCharSequenceWidth(view, str.subSequence(0, index)) > w) {
                for (; ; ) {
                    index--;
                    float measureText = measureCharSequenceWidth(view, str.subSequence(0, index));
                    if (measureText < w || index < 0) {
                        break;
                    }
                }
            } else {
                for (; ; ) {
                    if (index >= length) {
                        break;
                    }
                    index++;
                    float measureText = measureCharSequenceWidth(view, str.subSequence(0, index));
                    if (measureText > w) {
                        index--;
                        break;
                    }
                    if (index >= length) {
                        break;
                    }
                }
            }
            return str.subSequence(0, index).toString();
        }
    }

    public static String ellipsize(TextView view, int w, String text) {
        if (view == null) {
            return "";
        }

        Paint paint = view.getPaint();
        float w_ori = paint.measureText(text);
        // Text narrower than w comes back unchanged. Neither path adds an ellipsis character; a
        // too-long text is only cut.
        if (w_ori < w) {// .文字不需要截断
            return text;
        }

        int length = text.length();
        // w divided by a float gives a float ratio: 20 characters measuring 200 px with w = 100
        // start at index 10. If that prefix is too wide, the first loop shrinks it. Otherwise the
        // second loop grows it until one more character would exceed w or the text ends.
        int index = (int) (length * (w / w_ori));

        if (paint.measureText(text.substring(0, index)) > w) {
            for (; ; ) {
                index--;
                float measureText = paint.measureText(text.substring(0, index));
                // The shrink test is a strict less-than, so a prefix exactly w wide keeps
                // shrinking.
                if (measureText < w || index < 0) {
                    break;
                }
            }
        } else {
            for (; ; ) {
                if (index >= length) {
                    break;
                }
                index++;
                float measureText = paint.measureText(text.substring(0, index));
                // Growth stops one character before the first prefix wider than w, so here a
                // prefix exactly w wide is kept.
                if (measureText > w) {
                    index--;
                    break;
                }
                if (index >= length) {
                    break;
                }
            }
        }
        return text.substring(0, index);
    }

    public static void showDialog(Context context, Dialog dialog) {
        // A BaseActivity shows the dialog through its own showDialog; any other context shows it
        // directly.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showDialog(dialog);
        } else {
            dialog.show();
        }
    }

    public static void execTask(Context context, AsyncTask asyncTask) {
        // In the same way, a BaseActivity runs the task through execAsyncTask; otherwise execute
        // is called directly.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).execAsyncTask(asyncTask);
        } else {
            asyncTask.execute();
        }
    }

    public static String formatFileSize(long size) {
        // The limits are strict: 1024 gives "1024B", 1536 gives "1.5KB" and 2097152 gives "2M".
        // The 0.# pattern keeps at most one decimal and drops a trailing zero.
        if (size > 1024 * 1024) {
            DecimalFormat format = new DecimalFormat("0.#");
            return format.format(size / (1024 * 1024.0f)) + "M";
        } else if (size > 1024f) {
            DecimalFormat format = new DecimalFormat("0.#");
            return format.format(size / 1024f) + "KB";
        } else {
            return size + "B";
        }
    }

    public static boolean isProcessForeground(String packname) {
        if (packname == null || packname.equals("")) {
            return false;
        } else {
            ActivityManager am = (ActivityManager) PelrovelKit.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            // A null process list gives false. Otherwise the result is true only for a process
            // whose name equals packname and whose importance is exactly 100.
            List<ActivityManager.RunningAppProcessInfo> appprocess = am.getRunningAppProcesses();
            if (appprocess==null){
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo info : appprocess) {
                if (info.processName.equals(packname) && info.importance == 100) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 计算持续时间 为h/m
     *
     * @param duration
     * @return
     */
    public static String formatDuration(long duration) {
        String time = "";
        // Hours appear from one full hour upward. Minutes appear when there are no hours or at
        // least one leftover minute. 5400000 gives "1时30分", 7200000 gives "2时" and 30000 gives
        // "0分".
        if (duration >= ONE_HOUR_MS) {
            time = duration / ONE_HOUR_MS + "时";
        }
        if (time.isEmpty() || duration % ONE_HOUR_MS >= ONE_MINUTE_MS) {
            time += duration % ONE_HOUR_MS / ONE_MINUTE_MS + "分";
        }
        return time;
    }

    public static String getTopActivityName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first running task is requested. An empty list, or a task with no top activity,
        // gives an empty string.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() != 0) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            if (topActivity == null) {
                return "";
            }
            return topActivity.getClassName();
        }
        return "";
    }


    public static int getTagDownRes(int position) {
        if (position < 0 || position >= TAG_DOWN_RES.length) {
            return TAG_DOWN_RES[0];
        }
        return TAG_DOWN_RES[position];
    }

    public static int getTagBodyRes(int position) {
        if (position < 0 || position >= TAG_BODY_RES.length) {
            return TAG_BODY_RES[0];
        }
        return TAG_BODY_RES[position];
    }

    public static void log(String msg) {
        LOG.log((Object) msg);
    }

    /**
     * Logs the current call stack under the tag.
     */
    public static void trace(String tag) {
        logCallStack(tag);
    }
}
