package com.talvetra.liveaid.module.multiple;

import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;
import com.talvetra.liveaid.view.anchortool.AnchorToolDialog;
import com.talvetra.pelrovel.aidmedia.publish.PublishSettings;
import com.talvetra.pelrovel.aidmedia.publish.PublishView;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Anchor tool listener that reports filter and beauty settings each time the dialog is dismissed.
 */
class MultipleActivity$7 extends AnchorToolDialog.AnchorToolListener {

    private static JoinPoint.StaticPart filterStaticPart = null;
    private static JoinPoint.StaticPart beautyStaticPart = null;

    /**
     * Reference to the containing Activity instance.
     */
    final MultipleActivity activity;

    static {
        // Both static parts are set before any dismissal, because the statistic methods use them
        // to build join points.
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("MultipleActivity.java", MultipleActivity$7.class);
        filterStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "filerStatistic", "com.talvetra.liveaid.module.multiple.MultipleActivity$7",
                        "com.talvetra.pelrovel.aidmedia.publish.PublishSettings", "publishSettings", "", "java.util.Map"), 197);
        beautyStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "beautyStatistic", "com.talvetra.liveaid.module.multiple.MultipleActivity$7",
                        "com.talvetra.pelrovel.aidmedia.publish.PublishSettings", "publishSettings", "", "java.util.Map"), 210);
    }

    MultipleActivity$7(final MultipleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // Reads the same owner settings instance the anchor tool dialog was given, so the report
        // reflects the values the user just chose.
        PublishSettings settings = PublishSettings.getInstance("KEY_OWNER_SETTINGS");
        // The filter statistic is reported first and the beauty statistic second; both run before
        // the base onDismiss.
        filerStatistic(settings);
        beautyStatistic(settings);
        super.onDismiss();
    }

    final static Map buildFilterStatistic(MultipleActivity$7 multipleActivity7, PublishSettings publishSettings, JoinPoint joinPoint) {
        Map<String, String> map = new HashMap<String, String>();
        // The filter id is looked up from the settings' beauty level.
        map.put("filterid", String.valueOf(PublishView.Filter.findFilter(publishSettings.getBeautyLevel()).id));
        return map;
    }

    // The statistic map is built by buildFilterStatistic and reported through StatisticAspect
    @AidStatistic(logType = "honey_2_12_camera_ext_la_filter_name", statisticType = 2)
    private Map<String, String> filerStatistic(PublishSettings publishSettings) {
        try {
            JoinPoint joinPoint = Factory.makeJP(filterStaticPart, this, this, publishSettings);
            StatisticAspect aspect = StatisticAspect.aspectOf();
            Object[] args = {this, publishSettings, joinPoint};
            // The aspect receives a closure that yields buildFilterStatistic's map for the given
            // settings.
            return (Map) aspect.doStatisticMethod(new MultipleActivity$7$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    final static Map buildBeautyStatistic(MultipleActivity$7 multipleActivity7, PublishSettings publishSettings, JoinPoint joinPoint) {
        Map<String, String> map = new HashMap<>();
        // Each level is sent as its String.valueOf text, because the statistic map holds only
        // strings.
        map.put("face_eye_scale_level", String.valueOf(publishSettings.getFaceEyeScale()));
        map.put("face_thin_scale_level", String.valueOf(publishSettings.getFaceThinScale()));
        map.put("skin_smooth_level", String.valueOf(publishSettings.getSkinSmoothLevel()));
        map.put("skin_light_level", String.valueOf(publishSettings.getSkinLightLevel()));
        return map;
    }

    // The statistic map is built by buildBeautyStatistic and reported through StatisticAspect
    @AidStatistic(logType = "honey_2_12_camera_ext_la_beauty_setting", statisticType = 2)
    private Map<String, String> beautyStatistic(PublishSettings publishSettings) {
        try {
            JoinPoint joinPoint = Factory.makeJP(beautyStaticPart, this, this, publishSettings);
            StatisticAspect aspect = StatisticAspect.aspectOf();
            Object[] args = {this, publishSettings, joinPoint};
            // The aspect receives a closure that yields buildBeautyStatistic's map for the given
            // settings.
            return (Map) aspect.doStatisticMethod(new MultipleActivity$7$AjcClosure3(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so any throwable, checked or not, propagates unchanged to the
        // caller.
        throw (T) thrown;
    }
}
