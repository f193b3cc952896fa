/*
 * Listener for the anchor tool dialog. Each time the dialog opens, it reports two statistic events
 * built from the owner's publish settings and then runs the base onOpen. filerStatistic and
 * beautyStatistic each make a join point from their own static part, put the listener, settings
 * and join point into a closure, and pass it to StatisticAspect.doStatisticMethod. The closures
 * call buildFilterParams and buildBeautyParams, which turn the settings into each event's
 * parameter map. The static initializer creates both static parts once, before any instance
 * exists.
 */
package com.talvetra.liveaid.ui.activities;

import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;
import com.talvetra.liveaid.view.anchortool.AnchorToolDialog;
import com.talvetra.pelrovel.media.publish.PublishSettings;
import com.talvetra.pelrovel.media.publish.PublishView;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@SuppressWarnings("ALL")
class RecordActivityBase$8 extends AnchorToolDialog.AnchorToolListener {
    /**
     * Join point metadata for filerStatistic, which takes one PublishSettings argument and returns
     * a Map.
     */
    private static JoinPoint.StaticPart filerStaticPart;
    /**
     * Join point metadata for beautyStatistic, with the same signature as filerStatistic.
     */
    private static JoinPoint.StaticPart beautyStaticPart;
    final RecordActivityBase activity;
    static {
        initStaticParts();
    }
    private static void initStaticParts() {
        Factory factory = new Factory("RecordActivityBase.java", RecordActivityBase$8.class);
        filerStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "filerStatistic", "com.talvetra.liveaid.ui.activities.RecordActivityBase$8", "com.talvetra.pelrovel.media.publish.PublishSettings", "publishSettings", "", "java.util.Map"), 384);
        beautyStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "beautyStatistic", "com.talvetra.liveaid.ui.activities.RecordActivityBase$8", "com.talvetra.pelrovel.media.publish.PublishSettings", "publishSettings", "", "java.util.Map"), 397);
    }
    RecordActivityBase$8(RecordActivityBase activity) { super(); this.activity = activity; }
    @Override
    public void onOpen() {
        // Both statistics read the same PublishSettings, fetched with the key the activity uses
        // for its publish view and dialog.
        PublishSettings publishSettings = PublishSettings.obtain("KEY_OWNER_SETTINGS");
        filerStatistic(publishSettings);
        beautyStatistic(publishSettings);
        // The base onOpen runs only after both statistics return. An exception rethrown from
        // either one skips it.
        super.onOpen();
    }
    static final Map buildFilterParams(RecordActivityBase$8 this$1, PublishSettings publishSettings, JoinPoint joinpoint) {
        Map filerMap = new HashMap<>();
        // The stored filter value is mapped through PublishView.Filter.fromValue, and that
        // filter's id is saved under "filterid".
        filerMap.put("filterid", PublishView.Filter.fromValue(publishSettings.getFilter()).id);
        return filerMap;
    }
    @AidStatistic(logType = "honey_2_12_camera_ext_la_filter_name", statisticType = 2)
    private Map<String, String> filerStatistic(PublishSettings publishSettings) {
        try {
            JoinPoint joinpoint = Factory.makeJP(filerStaticPart, this, this, publishSettings);
            StatisticAspect statisticaspect = StatisticAspect.aspectOf();
            Object[] args = new Object[3];
            args[0] = this;
            args[1] = publishSettings;
            args[2] = joinpoint;
            // The closure state order (listener, settings, join point) must match
            // RecordActivityBase$8$AjcClosure1.run.
            return (Map) statisticaspect.doStatisticMethod(new RecordActivityBase$8$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }
    static final Map buildBeautyParams(RecordActivityBase$8 this$1, PublishSettings publishSettings, JoinPoint joinpoint) {
        Map<String, String> filerMap = new HashMap<>();
        // Each level becomes text by concatenation with an empty string. For example, a level of 3
        // is stored as "3".
        filerMap.put("face_eye_scale_level", publishSettings.getFaceEyeScaleLevel() + "");
        filerMap.put("face_thin_scale_level", publishSettings.getFaceThinScaleLevel() + "");
        filerMap.put("skin_smooth_level", publishSettings.getSkinSmoothLevel() + "");
        filerMap.put("skin_light_level", publishSettings.getSkinLightLevel() + "");
        return filerMap;
    }
    @AidStatistic(logType = "honey_2_12_camera_ext_la_beauty_setting", statisticType = 2)
    private Map<String, String> beautyStatistic(PublishSettings publishSettings) {
        try {
            JoinPoint joinpoint = Factory.makeJP(beautyStaticPart, this, this, publishSettings);
            StatisticAspect statisticaspect = StatisticAspect.aspectOf();
            Object[] args = new Object[3];
            args[0] = this;
            args[1] = publishSettings;
            args[2] = joinpoint;
            // This path uses RecordActivityBase$8$AjcClosure3, whose run calls buildBeautyParams,
            // not buildFilterParams.
            return (Map) statisticaspect.doStatisticMethod(new RecordActivityBase$8$AjcClosure3(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }
    /**
     * Rethrows any Throwable without declaring it, because T is inferred as an unchecked type at
     * the call site.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable ex) throws T {
        throw (T)ex;
    }
}
