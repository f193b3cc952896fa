/*
 * Around advice for methods that carry AidStatistic or are declared in a type that does. It runs
 * the method first, then reads the annotation and sends one event keyed by logType to the helper
 * chosen by statisticType. A Map returned by the method becomes the event's key-value data, and
 * any other result sends an empty map. The advised method's return value is passed back unchanged.
 */
package com.talvetra.liveaid.aop.aspect;

import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.foundation.statistic.liveaidstat.LiveAidStatHelper;
import com.talvetra.liveaid.foundation.statistic.molivestat.PelrovelStatHelper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class StatisticAspect extends BaseAspect {

    /**
     * This field is set to null ahead of the static block so the block's assignment is not
     * overwritten; the failure cause below has no initializer for the same reason.
     */
    public static StatisticAspect ajc$perSingletonInstance = null;

    static {
        try {
            ajc$postClinit();
        } catch (Throwable e) {
            ajc$initFailureCause = e;
        }

    }

    private static Throwable ajc$initFailureCause;

    /**
     * Static bridge giving woven code access to the private statisticMethod.
     */
    public static Object ajc$inlineAccessMethod$com_talvetra_liveaid_aop_aspect_StatisticAspect$com_talvetra_liveaid_aop_aspect_StatisticAspect$statisticMethod(StatisticAspect aspect,
            ProceedingJoinPoint joinPoint) throws Throwable {
        return aspect.statisticMethod(joinPoint);
    }

    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new StatisticAspect();
    }

    public static StatisticAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com.talvetra.liveaid.aop.aspect.StatisticAspect", ajc$initFailureCause);
        } else {
            return ajc$perSingletonInstance;
        }
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }
    @Around("execution(!synthetic * *(..)) && onStatisticMethod()")
    public Object doStatisticMethod(ProceedingJoinPoint joinPoint) throws Throwable {
        return statisticMethod(joinPoint);

    }

    private Object statisticMethod(ProceedingJoinPoint joinPoint) throws Throwable {
        Signature signature = joinPoint.getSignature();
        MethodSignature methodSignature = (MethodSignature) signature;
        Method method = methodSignature.getMethod();
        AidStatistic aidStatistic = method.getAnnotation(AidStatistic.class);
        Object proceed = null;

        // With no annotation on the method itself, as when only the declaring type is annotated,
        // the call proceeds and nothing is recorded.
        if (aidStatistic == null) {
            proceed = joinPoint.proceed();
            return proceed;
        }
        int statisticType = aidStatistic.statisticType();
        String logType = aidStatistic.logType();

        // Proceeding first means an exception from the method propagates from here and no event is
        // sent, so only normal returns are recorded.
        proceed = joinPoint.proceed();

        log.debug("Statistic------type:" + statisticType + " key：" + logType);


        // Type 1 goes to LiveAidStatHelper and type 2 to PelrovelStatHelper. Any other type records
        // nothing.
        switch (statisticType) {
            case 1:
                // The method's returned Map is reused as the event payload. For example, a void
                // method yields null, so an empty HashMap is sent instead.
                if (proceed instanceof Map) {
                    LiveAidStatHelper.getInstance().upLoadLog(logType, (Map<String,String>) proceed);
                    log.debug("success map");
                } else {
                    Map<String,String> keyValues = new HashMap<>();
                    LiveAidStatHelper.getInstance().upLoadLog(logType, keyValues);
                    log.debug("success null");
                }
                break;
            case 2:
                if (proceed instanceof Map) {
                    PelrovelStatHelper.getInstance().statEvent(logType, (Map<String,String>) proceed);
                    log.debug("success map");
                } else {
                    PelrovelStatHelper.getInstance().statEvent(logType, new HashMap<String,String>());
                    log.debug("success null");
                }
                break;
        }
        // The original result goes back to the caller whatever the statistic type was.
        return proceed;

    }


    /**
     * Matches methods annotated with AidStatistic and every method of a type annotated with it.
     */
    @Pointcut("@within(com.talvetra.liveaid.aop.annotation.AidStatistic)||@annotation(com.talvetra.liveaid.aop.annotation.AidStatistic)")
    public void onStatisticMethod() {
    }
}
