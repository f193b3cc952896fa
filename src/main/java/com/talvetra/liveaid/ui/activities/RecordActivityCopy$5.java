package com.talvetra.liveaid.ui.activities;

import android.view.View;

import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Beauty button listener. It opens the anchor tool, then sends a click statistic.
 */
class RecordActivityCopy$5 implements View.OnClickListener {
    private static JoinPoint.StaticPart decorationClickJoinPoint = null;
    /**
     * Outer activity. It is set once in the constructor and never changes.
     */
    final RecordActivityCopy activity;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("RecordActivityCopy.java", RecordActivityCopy$5.class);
        decorationClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "decorationClickStatistic",
                "com.talvetra.liveaid.ui.activities.RecordActivityCopy$5", "", "", "", "java.util.Map"), 306);
    }

    RecordActivityCopy$5(RecordActivityCopy activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showAnchorTool();
        // Runs only after showAnchorTool returns, so if opening the tool throws, no statistic is
        // sent.
        decorationClickStatistic();
    }

    /**
     * The click has no parameters to record, so the map stays empty.
     */
    static final Map decorationStatisticBody(RecordActivityCopy$5 listener, JoinPoint joinPoint) {
        Map<String, String> value = new HashMap<String,String>();
        return  value;
    }
    
    /** Runs the statistic body through StatisticAspect. */
    @AidStatistic(logType = "honey_2_12_camera_ext_la_decoration_click",
            statisticType = 2)
    private Map<String,String> decorationClickStatistic(){
        try {
            JoinPoint joinPoint = Factory.makeJP(decorationClickJoinPoint, this, this);
            StatisticAspect aspect = StatisticAspect.aspectOf();
            Object[] args = {this, joinPoint};
            // The aspect runs the closure, which calls decorationStatisticBody. Any throwable
            // passes through rethrow unwrapped.
            return (Map) aspect.doStatisticMethod(new AjcClosure1(args)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Closure for decorationClickStatistic. Its state holds the listener and the join point.
     */
    public static class AjcClosure1 extends AroundClosure {
      public AjcClosure1(Object[] args) {
        super(args);
      }

      public Object run(Object[] args) {
        Object[] state = this.state;
        return RecordActivityCopy$5.decorationStatisticBody(((RecordActivityCopy$5)state[0]), ((JoinPoint)state[1]));
      }
    }
}
