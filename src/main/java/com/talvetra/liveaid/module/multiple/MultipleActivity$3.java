package com.talvetra.liveaid.module.multiple;

import android.view.View;

import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Beauty button listener that opens the anchor tool dialog and then reports a click statistic.
 */
class MultipleActivity$3 implements View.OnClickListener {

    private static JoinPoint.StaticPart decorationClickStaticPart = null;

    /**
     * Reference to the containing Activity instance.
     */
    final MultipleActivity activity;

    static {
        // The static part has to exist before the first click, because decorationClickStatistic
        // uses it to build the join point.
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("MultipleActivity.java", MultipleActivity$3.class);
        decorationClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "decorationClickStatistic",
                        "com.talvetra.liveaid.module.multiple.MultipleActivity$3", "", "", "", "java.util.Map"), 112);
    }

    MultipleActivity$3(final MultipleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is shown before the statistic is reported, so an error during reporting does
        // not stop it from opening.
        activity.showAnchorToolDialog();
        decorationClickStatistic();
    }

    final static Map buildDecorationStatistic(MultipleActivity$3 multipleActivity3, JoinPoint joinPoint) {
        // The click event carries no extra fields, so the map is always empty.
        return new HashMap<String, String>();
    }

    // The statistic map is built by buildDecorationStatistic and reported through StatisticAspect
    @AidStatistic(logType = "honey_2_12_camera_ext_la_decoration_click", statisticType = 2)
    private Map<String, String> decorationClickStatistic() {
        try {
            JoinPoint joinPoint = Factory.makeJP(decorationClickStaticPart, this, this);
            StatisticAspect aspect = StatisticAspect.aspectOf();
            Object[] args = {this, joinPoint};
            // StatisticAspect receives a closure that yields the map from buildDecorationStatistic
            // and decides how to report it.
            return (Map) aspect.doStatisticMethod(new MultipleActivity$3$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so checked throwables pass through unchanged; the return type
        // lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }
}
