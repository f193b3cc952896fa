/*
 * Click listener on the activity's beauty button. Each click first opens the anchor tool dialog
 * and then records a statistic event. decorationClickStatistic makes a join point from the static
 * part, puts the listener and join point into a RecordActivityBase$3$AjcClosure1, and passes that
 * closure to StatisticAspect.doStatisticMethod. When the closure runs, it returns
 * buildDecorationParams' empty map. The static initializer builds the static part once, so it
 * exists before any click.
 */
package com.talvetra.liveaid.ui.activities;

import android.view.View;

import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@SuppressWarnings("ALL")
class RecordActivityBase$3 implements View.OnClickListener {
    private static JoinPoint.StaticPart decorationStaticPart;
    final RecordActivityBase activity;
    static {
        initStaticParts();
    }
    private static void initStaticParts() {
        Factory factory = new Factory("RecordActivityBase.java", RecordActivityBase$3.class);
        decorationStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "decorationClickStatistic", "com.talvetra.liveaid.ui.activities.RecordActivityBase$3", "", "", "", "java.util.Map"), 206);
    }
    RecordActivityBase$3(RecordActivityBase activity) { this.activity = activity; }
    public void onClick(View v) {
        activity.showAnchorTool();
        // The dialog is shown before the statistic call, so an exception from the statistic path
        // leaves the dialog already open.
        decorationClickStatistic();
    }
    /**
     * Returns a new empty HashMap whatever its arguments are, so this event is reported with no
     * parameters.
     */
    static final Map buildDecorationParams(RecordActivityBase$3 target, JoinPoint joinpoint) {
        return new HashMap<>();
    }
    @AidStatistic(logType = "honey_2_12_camera_ext_la_decoration_click", statisticType = 2)
    private Map<String, String> decorationClickStatistic() {
        try {
            JoinPoint joinpoint = Factory.makeJP(decorationStaticPart, this, this);
            StatisticAspect statisticaspect = StatisticAspect.aspectOf();
            Object[] args = new Object[2];
            args[0] = this;
            args[1] = joinpoint;
            // The args array is read back by index in RecordActivityBase$3$AjcClosure1.run: index
            // 0 is the listener and index 1 is the join point. Both sides must keep that order.
            return (Map) statisticaspect.doStatisticMethod(new RecordActivityBase$3$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }
    /**
     * T is inferred as an unchecked type at the call site, so a checked Throwable passes through
     * without a throws clause. The method never returns normally; the caller's throw only
     * satisfies flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable ex) throws T {
        throw (T)ex;
    }
}
