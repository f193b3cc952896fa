package com.talvetra.momo.innergoto.helper;

import android.content.Context;

import com.talvetra.pelrovel.foundation.innergoto.LiveEventGotoHelper;
import com.talvetra.momo.innergoto.callback.GotoCallback;
import com.talvetra.momo.innergoto.logic.GotoExecutor;

import java.util.Map;

/**
 * Static entry points for goto strings; every overload builds an ActionParamBuilder and returns
 * GotoExecutor's result.
 */
public class ActivityHandler {

    /**
     * Private constructor: the class only has static methods.
     */
    private ActivityHandler() {
    }

    /**
     * 跳转统一入口。
     *
     * @param goto_str - 传入参数。可以是json 和 '['内部跳转']'。二者都需要满足规定。
     * @param context  - 传入调用方的context
     */
    public static boolean goTo(String goto_str, Context context) {

        // Only this two-argument overload offers the string to LiveEventGotoHelper first; the
        // other overloads go straight to GotoExecutor.
        try {
            // A true result ends here. Any exception from the live handler is swallowed, so the
            // string still falls through to the generic executor.
            if (LiveEventGotoHelper.handleGoto(goto_str, context, null)) {
                return true;
            }
        } catch (Exception e) {
        }

        return GotoExecutor.execute(new ActionParamBuilder.Builder()
                .setGotoParam(goto_str)
                .setContext(context)
                .build());
    }

    /**
     * 跳转统一入口。
     *
     * @param goto_str - 传入参数。可以是json 和 '['内部跳转']'。二者都需要满足规定。
     * @param context  - 传入调用方的context
     * @param params   - 传入参数
     */
    public static boolean goTo(String goto_str, Context context, Map<String, String> params) {

        return GotoExecutor.execute(new ActionParamBuilder.Builder()
                .setGotoParam(goto_str)
                .setContext(context)
                .setParamMap(params)
                .build());

    }

    /**
     * 跳转统一入口，带有回调
     *
     * @param goto_str
     * @param context
     * @param callback
     */
    public static boolean goTo(String goto_str, Context context, GotoCallback callback, String from) {

        return GotoExecutor.execute(new ActionParamBuilder.Builder()
                .setGotoParam(goto_str)
                .setContext(context)
                .setCallback(callback)
                .setFrom(from)
                .build());

    }

    /**
     * 带有从哪来去哪的状态，方便统计
     *
     * @param goto_str - 传入参数。可以是json 和 '['内部跳转']'。二者都需要满足规定。
     * @param context  - 传入调用方的context
     * @param newFrom  当前点击发生页面
     * @param oldFrom  上个主页面
     * @param data     自定义参数
     */
    public static boolean goTo(String goto_str, Context context, String newFrom, String oldFrom, String data) {
        // newFrom, oldFrom and data are stored as "from", "oldfrom" and "sourcedata", but only for
        // Normal-type gotos.
        return GotoExecutor.execute(new ActionParamBuilder.Builder()
                .setGotoParam(goto_str)
                .setContext(context)
                .setFrom(newFrom)
                .setFromEx(oldFrom)
                .setData(data)
                .build());

    }

    /**
     * 带有callback
     *
     * @param goto_str
     * @param context
     * @param callback
     * @param from
     * @param from_ex
     * @param data
     */
    public static boolean goTo(String goto_str, Context context, GotoCallback callback, String from, String from_ex, String data) {

        return GotoExecutor.execute(new ActionParamBuilder.Builder()
                .setGotoParam(goto_str)
                .setContext(context)
                .setCallback(callback)
                .setFrom(from)
                .setFromEx(from_ex)
                .setData(data)
                .build());

    }

    /**
     * Runs an action: goTo with its callback, the data param and where it came from (from) and
     * before that (oldFrom).
     */
    public static boolean executeAction(String action, Context context, GotoCallback callback, String param, String from, String oldFrom) {
        return goTo(action, context, callback, from, oldFrom, param);
    }
}
