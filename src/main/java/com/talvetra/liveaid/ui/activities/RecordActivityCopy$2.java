package com.talvetra.liveaid.ui.activities;

import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;
import com.talvetra.liveaid.view.anchortool.AnchorToolDialog;
import com.talvetra.pelrovel.media.publish.PublishSettings;
import com.talvetra.pelrovel.aidmedia.publish.PublishView;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Anchor tool listener that reports the saved filter and beauty levels to StatisticAspect every
 * time the tool is opened.
 */
class RecordActivityCopy$2 extends AnchorToolDialog.AnchorToolListener {
    private static JoinPoint.StaticPart filterStatisticJoinPoint = null;
    private static JoinPoint.StaticPart beautyStatisticJoinPoint = null;
    /**
     * Outer activity. It is set once in the constructor and never changes.
     */
    final RecordActivityCopy activity;

    static {
        // Runs before any instance exists, so both statistic methods always find their static
        // parts set.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("RecordActivityCopy.java", RecordActivityCopy$2.class);
        filterStatisticJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "filerStatistic", "com.talvetra.liveaid.ui.activities.RecordActivityCopy$2",
                "com.talvetra.pelrovel.media.publish.PublishSettings", "publishSettings", "", "java.util.Map"), 157);
        beautyStatisticJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "beautyStatistic", "com.talvetra.liveaid.ui.activities.RecordActivityCopy$2",
                "com.talvetra.pelrovel.media.publish.PublishSettings", "publishSettings", "", "java.util.Map"), 170);
    }

    RecordActivityCopy$2(RecordActivityCopy activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onToolOpened() {
        PublishSettings publishSettings;
        // Loaded again on every open, so the statistics show the settings as saved at that moment.
        publishSettings = PublishSettings.load("KEY_OWNER_SETTINGS");
        filerStatistic(publishSettings);
        beautyStatistic(publishSettings);
        // Both statistics are sent before the base class handles the open.
        super.onToolOpened();
    }

    static final Map filterStatisticBody(RecordActivityCopy$2 listener, PublishSettings publishSettings, JoinPoint joinPoint) {
        Map value = new HashMap();
        // Stores the id of the filter looked up from the saved filter value.
        value.put("filterid", PublishView.Filter.findFilter(publishSettings.getFilter()).id);
        return  value;
    }
    
    /** Runs the statistic body through StatisticAspect. */
    @AidStatistic(logType = "honey_2_12_camera_ext_la_filter_name",
            statisticType = 2)
    private Map<String,String> filerStatistic(PublishSettings publishSettings){
        try {
            JoinPoint joinPoint = Factory.makeJP(filterStatisticJoinPoint, this, this, publishSettings);
            StatisticAspect aspect = StatisticAspect.aspectOf();
            Object[] args = {this, publishSettings, joinPoint};
            // The aspect runs the closure, which calls filterStatisticBody. Any throwable passes
            // through rethrow unwrapped.
            return (Map) aspect.doStatisticMethod(new AjcClosure1(args)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final Map beautyStatisticBody(RecordActivityCopy$2 listener, PublishSettings publishSettings, JoinPoint joinPoint) {
        Map<String, String> value = new HashMap<String,String>();
        // Each level is stored as its decimal string, for example 3 becomes "3".
        value.put("face_eye_scale_level", String.valueOf(publishSettings.getFaceEyeScaleLevel()));
        value.put("face_thin_scale_level", String.valueOf(publishSettings.getFaceThinScaleLevel()));
        value.put("skin_smooth_level", String.valueOf(publishSettings.getSkinSmoothLevel()));
        value.put("skin_light_level", String.valueOf(publishSettings.getSkinLightLevel()));
        return  value;
    }
    
    /** Runs the statistic body through StatisticAspect. */
    @AidStatistic(logType = "honey_2_12_camera_ext_la_beauty_setting",
            statisticType = 2)
    private Map<String,String> beautyStatistic(PublishSettings publishSettings){
        try {
            JoinPoint joinPoint = Factory.makeJP(beautyStatisticJoinPoint, this, this, publishSettings);
            StatisticAspect aspect = StatisticAspect.aspectOf();
            Object[] args = {this, publishSettings, joinPoint};
            // The aspect runs the closure, which calls beautyStatisticBody. Any throwable passes
            // through rethrow unwrapped.
            return (Map) aspect.doStatisticMethod(new AjcClosure3(args)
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
     * Closure for filerStatistic. Its state holds the listener, the settings and the join point, in
     * that order.
     */
    public static class AjcClosure1 extends AroundClosure {
      public AjcClosure1(Object[] args) {
        super(args);
      }

      public Object run(Object[] args) {
        Object[] state = this.state;
        return RecordActivityCopy$2.filterStatisticBody(((RecordActivityCopy$2)state[0]), ((PublishSettings)state[1]), ((JoinPoint)state[2]));
      }
    }

    /**
     * Closure for beautyStatistic. Its state holds the listener, the settings and the join point, in
     * that order.
     */
    public static class AjcClosure3 extends AroundClosure {
      public AjcClosure3(Object[] args) {
        super(args);
      }

      public Object run(Object[] args) {
        Object[] state = this.state;
        return RecordActivityCopy$2.beautyStatisticBody(((RecordActivityCopy$2)state[0]), ((PublishSettings)state[1]), ((JoinPoint)state[2]));
      }
    }
}
