/*
 * Builds the parameter maps for the app's statistics events and routes each one through
 * StatisticAspect. Each of the nine @AidStatistic methods makes a JoinPoint from a static part
 * that the static block prepares once. It packs the receiver, its boxed arguments and that join
 * point into a state array and wraps the array in a closure; the closure's run unpacks it and
 * calls the matching static aroundBody method that fills the map. The linked join point goes to
 * doStatisticMethod, and whatever that returns is cast to Map and returned. One shared instance
 * comes from getInstance, and firstLaunch is the only event that also writes a preference.
 */
package com.talvetra.liveaid.foundation.statistic.liveaidstat;

import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;
import com.talvetra.pelrovel.preference.AidCommonPreference;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 统计入口：每个方法返回的参数由 StatisticAspect 按注解中的 logType 上报
 */
public class LiveAidRoute {

    /**
     * Error codes for connect-failure events, numbered 0x01 to 0x06; the socket-reconnect group
     * reuses 0x01 to 0x03 and the push-stream code is also 0x03, so a bare int does not tell which
     * group it belongs to.
     */
    public static final int CONNECT_FAILED_PING_FAILURE = 0x01;
    public static final int CONNECT_FAILED_SOCKET_CONNECT_TIMEOUT = 0x02;
    public static final int CONNECT_FAILED_SOCKET_PINGPONG = 0x03;
    public static final int CONNECT_FAILED_SOCKET_DECONNECT = 0x04;
    public static final int CONNECT_FAILED_SERVER_DECONNECT = 0x05;
    public static final int CONNECT_FAILED_LIVEAID_DECONNECT = 0x06;

    /**
     * The names here sit one step off from the connect-failure group: the socket-connect timeout
     * is 0x02 there but 0x01 here.
     */
    public static final int SOCKET_RECONNECT_SOCKET_CONNECT_TIMEOUT = 0x01;
    public static final int SOCKET_RECONNECT_SOCKET_PINGPONG = 0x02;
    public static final int SOCKET_RECONNECT_SOCKET_DECONNECT = 0x03;

    public static final int PUSH_STREAM_ERROR_WRITE_EMPTY = 0x03;

    /**
     * Lazily created shared instance, set once under the class lock in getInstance.
     */
    private static LiveAidRoute mInstance;

    /**
     * One static join-point part per annotated method, built once in the static block and reused
     * by every call, so each call only allocates its own JoinPoint.
     */
    private static JoinPoint.StaticPart connectFailedStatisticPart;
    private static JoinPoint.StaticPart socketReconnectStatisticPart;
    private static JoinPoint.StaticPart pushStreamErrorStatisticPart;
    private static JoinPoint.StaticPart reconnectStreamFailedStatisticPart;
    private static JoinPoint.StaticPart streamReconnectionSuccessStatisticPart;
    private static JoinPoint.StaticPart firstLaunchPart;
    private static JoinPoint.StaticPart recordLandscapeStatisticPart;
    private static JoinPoint.StaticPart recordVideoQualityStatisticPart;
    private static JoinPoint.StaticPart recordGameSelectStatisticPart;

    static {
        // Each makeMethodSig call gives the modifiers ("1", public), the method name, the
        // declaring class, colon-separated parameter types and names, no exceptions, and the
        // return type; renaming a method or changing its parameters means editing its entry here
        // too, or the join point reports a stale signature.
        Factory factory = new Factory("LiveAidRoute.java", LiveAidRoute.class);
        connectFailedStatisticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "connectFailedStatistic",
                "com.talvetra.liveaid.foundation.statistic.liveaidstat.LiveAidRoute", "int", "error", "", "java.util.Map"), 0);
        socketReconnectStatisticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "socketReconnectStatistic",
                "com.talvetra.liveaid.foundation.statistic.liveaidstat.LiveAidRoute", "int", "error", "", "java.util.Map"), 0);
        pushStreamErrorStatisticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "pushStreamErrorStatistic",
                "com.talvetra.liveaid.foundation.statistic.liveaidstat.LiveAidRoute", "int", "error", "", "java.util.Map"), 0);
        reconnectStreamFailedStatisticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "reconnectStreamFailedStatistic",
                "com.talvetra.liveaid.foundation.statistic.liveaidstat.LiveAidRoute", "int:int", "retry:error", "", "java.util.Map"), 0);
        streamReconnectionSuccessStatisticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "streamReconnectionSuccessStatistic",
                "com.talvetra.liveaid.foundation.statistic.liveaidstat.LiveAidRoute", "int", "error", "", "java.util.Map"), 0);
        firstLaunchPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "firstLaunch",
                "com.talvetra.liveaid.foundation.statistic.liveaidstat.LiveAidRoute", "", "", "", "java.util.Map"), 0);
        recordLandscapeStatisticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "recordLandscapeStatistic",
                "com.talvetra.liveaid.foundation.statistic.liveaidstat.LiveAidRoute", "int", "landscape", "", "java.util.Map"), 0);
        recordVideoQualityStatisticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "recordVideoQualityStatistic",
                "com.talvetra.liveaid.foundation.statistic.liveaidstat.LiveAidRoute", "java.lang.String", "id", "", "java.util.Map"), 0);
        recordGameSelectStatisticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "recordGameSelectStatistic",
                "com.talvetra.liveaid.foundation.statistic.liveaidstat.LiveAidRoute", "java.lang.String:java.lang.String", "id:name", "", "java.util.Map"), 0);
    }

    /**
     * Protected, so only subclasses and same-package code can construct one; getInstance always
     * creates this base class.
     */
    protected LiveAidRoute() {
    }

    public static LiveAidRoute getInstance() {
        // Double-checked: the unlocked test skips the lock once an instance exists, and the second
        // test inside the lock stops two threads that both saw null from each creating one.
        if (null == mInstance) {
            synchronized (LiveAidRoute.class) {
                if (null == mInstance) {
                    mInstance = new LiveAidRoute();
                }
            }
        }
        return mInstance;
    }


    /**
     * 推流失败
     *
     * @param error 错误码
     * @return 参数
     */
    @AidStatistic(logType = LiveAidStatLogType.TYPE_APP_ACT_CONNECT_FAILED, statisticType = 1)
    public Map<String, String> connectFailedStatistic(int error) {
        try {
            // The receiver is passed as both this and target, followed by the boxed argument, so
            // the join point carries the same argument the method received.
            JoinPoint point = Factory.makeJP(connectFailedStatisticPart, this, this, Conversions.intObject(error));
            // Order matters: AjcClosure1.run reads index 0 as the route, 1 as the boxed error and
            // 2 as the join point.
            Object[] state = {this, Conversions.intObject(error), point};
            // linkClosureAndJoinPoint ties the closure to the join point, so proceeding on it runs
            // AjcClosure1.run; the result is cast to Map with no check on its entries.
            return (Map) StatisticAspect.aspectOf().doStatisticMethod(new AjcClosure1(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Sends any throwable, checked ones included, out unchanged; the throw keyword only
            // marks this branch as ending for the language's flow rules.
            throw rethrow(thrown);
        }
    }

    /**
     * Body of connectFailedStatistic; for error 0x02 it returns {"error"="2",
     * "type"="helperConnectFailed"}, since String.valueOf prints the int in decimal.
     */
    static final Map connectFailedStatistic_aroundBody0(LiveAidRoute route, int error, JoinPoint point) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("error", String.valueOf(error));
        paramsMap.put("type", "helperConnectFailed");
        return paramsMap;
    }

    /**
     * socket重连
     */
    @AidStatistic(logType = LiveAidStatLogType.TYPE_APP_ACT_SOCKET_RECONNECT, statisticType = 1)
    public Map<String, String> socketReconnectStatistic(int error) {
        // Same sequence as connectFailedStatistic, with this method's static part and AjcClosure3.
        try {
            JoinPoint point = Factory.makeJP(socketReconnectStatisticPart, this, this, Conversions.intObject(error));
            Object[] state = {this, Conversions.intObject(error), point};
            return (Map) StatisticAspect.aspectOf().doStatisticMethod(new AjcClosure3(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * For error 3 it returns {"error"="3", "type"="helperSocketReconnect"}.
     */
    static final Map socketReconnectStatistic_aroundBody2(LiveAidRoute route, int error, JoinPoint point) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("error", String.valueOf(error));
        paramsMap.put("type", "helperSocketReconnect");
        return paramsMap;
    }

    /**
     * 推流错误
     */
    @AidStatistic(logType = LiveAidStatLogType.TYPE_APP_ACT_PUSH_STREAM_ERROR, statisticType = 1)
    public Map<String, String> pushStreamErrorStatistic(int error) {
        // Same sequence as the methods above, with AjcClosure5 unpacking the state.
        try {
            JoinPoint point = Factory.makeJP(pushStreamErrorStatisticPart, this, this, Conversions.intObject(error));
            Object[] state = {this, Conversions.intObject(error), point};
            return (Map) StatisticAspect.aspectOf().doStatisticMethod(new AjcClosure5(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * For PUSH_STREAM_ERROR_WRITE_EMPTY it returns {"error"="3", "type"="helperPushStreamError"}.
     */
    static final Map pushStreamErrorStatistic_aroundBody4(LiveAidRoute route, int error, JoinPoint point) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("error", String.valueOf(error));
        paramsMap.put("type", "helperPushStreamError");
        return paramsMap;
    }

    /**
     * 推流重连失败
     */
    @AidStatistic(logType = LiveAidStatLogType.TYPE_APP_ACT_RECONNECT_STREAM_FAILED, statisticType = 1)
    public Map<String, String> reconnectStreamFailedStatistic(int retry, int error) {
        try {
            // Both ints are boxed and passed in declaration order, retry first, matching the
            // "retry:error" names in its static part.
            JoinPoint point = Factory.makeJP(reconnectStreamFailedStatisticPart, this, this, Conversions.intObject(retry), Conversions.intObject(error));
            // Four slots here, so AjcClosure7.run reads the join point from index 3 rather than 2.
            Object[] state = {this, Conversions.intObject(retry), Conversions.intObject(error), point};
            return (Map) StatisticAspect.aspectOf().doStatisticMethod(new AjcClosure7(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * For retry 2 and error 5 it returns {"retryTimes"="2", "error"="5",
     * "type"="helperPushStreamError"}; the type string is the same one pushStreamErrorStatistic
     * sends.
     */
    static final Map reconnectStreamFailedStatistic_aroundBody6(LiveAidRoute route, int retry, int error, JoinPoint point) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("retryTimes", String.valueOf(retry));
        paramsMap.put("error", String.valueOf(error));
        paramsMap.put("type", "helperPushStreamError");
        return paramsMap;
    }

    /**
     * 推流重试成功
     */
    @AidStatistic(logType = LiveAidStatLogType.TYPE_APP_ACT_STREAM_RECONNECTION_SUCCESS, statisticType = 1)
    public Map<String, String> streamReconnectionSuccessStatistic(int error) {
        try {
            JoinPoint point = Factory.makeJP(streamReconnectionSuccessStatisticPart, this, this, Conversions.intObject(error));
            Object[] state = {this, Conversions.intObject(error), point};
            // Here the closure is an anonymous AroundClosure rather than a named nested class; its
            // run unpacks the same three slots.
            return (Map) StatisticAspect.aspectOf().doStatisticMethod(new AroundClosure(state) {
                @Override
                public Object run(Object[] args) throws Throwable {
                    // this.state is the array handed to the constructor above; the args parameter
                    // of run is not read.
                    Object[] s = this.state;
                    return streamReconnectionSuccessStatistic_aroundBody16((LiveAidRoute) s[0], Conversions.intValue(s[1]), (JoinPoint) s[2]);
                }
            }.linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * For error 1 it returns {"error"="1", "type"="helperPushStreamError"}.
     */
    static final Map streamReconnectionSuccessStatistic_aroundBody16(LiveAidRoute route, int error, JoinPoint point) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("error", String.valueOf(error));
        paramsMap.put("type", "helperPushStreamError");
        return paramsMap;
    }


    @AidStatistic(logType = LiveAidStatLogType.TYPE_APP_ACT_LAUNCHED, statisticType = 1)
    public Map<String, String> firstLaunch() {
        try {
            // No arguments, so the join point carries only the receiver and the state array has
            // two slots.
            JoinPoint point = Factory.makeJP(firstLaunchPart, this, this);
            Object[] state = {this, point};
            return (Map) StatisticAspect.aspectOf().doStatisticMethod(new AjcClosure9(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Body of firstLaunch; besides building the map it updates the stored flag.
     */
    static final Map firstLaunch_aroundBody8(LiveAidRoute route, JoinPoint point) {
        // A missing key reads as "0".
        String firstLaunch = AidCommonPreference.getString("KEY_RECORD_FIRST_LAUNCH", "0");
        Map<String, String> paramsMap = new HashMap<>();
        // The value is reported as it was before the write below, so the first call reports "0"
        // and later calls report "1".
        paramsMap.put("first_launch", firstLaunch);
        // Only "0" is replaced; any other stored value is left alone and reported unchanged on
        // every call.
        if ("0".equals(firstLaunch)) {
            AidCommonPreference.putString("KEY_RECORD_FIRST_LAUNCH", "1");
        }
        return paramsMap;
    }

    @AidStatistic(logType = LiveAidStatLogType.TYPE_APP_ACT_RECORD_LANDSCAPE_1_4, statisticType = 1)
    public Map<String, String> recordLandscapeStatistic(int landscape) {
        try {
            // Same sequence as the error methods, with AjcClosure11 unpacking the state.
            JoinPoint point = Factory.makeJP(recordLandscapeStatisticPart, this, this, Conversions.intObject(landscape));
            Object[] state = {this, Conversions.intObject(landscape), point};
            return (Map) StatisticAspect.aspectOf().doStatisticMethod(new AjcClosure11(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The int goes in as its decimal string with no "type" key; landscape 1 gives
     * {"landscape"="1"}.
     */
    static final Map recordLandscapeStatistic_aroundBody10(LiveAidRoute route, int landscape, JoinPoint point) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("landscape", String.valueOf(landscape));
        return paramsMap;
    }

    @AidStatistic(logType = LiveAidStatLogType.TYPE_APP_ACT_RECORD_VIDEO_QUALITY_1_4, statisticType = 1)
    public Map<String, String> recordVideoQualityStatistic(String id) {
        try {
            // A String argument needs no boxing, so it goes into the join point and state array as
            // is.
            JoinPoint point = Factory.makeJP(recordVideoQualityStatisticPart, this, this, id);
            Object[] state = {this, id, point};
            return (Map) StatisticAspect.aspectOf().doStatisticMethod(new AjcClosure13(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The id is put as given; a null id becomes a null value, which HashMap allows.
     */
    static final Map recordVideoQualityStatistic_aroundBody12(LiveAidRoute route, String id, JoinPoint point) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        return paramsMap;
    }


    @AidStatistic(logType = LiveAidStatLogType.TYPE_APP_ACT_RECORD_GAME_SELECT_1_4, statisticType = 1)
    public Map<String, String> recordGameSelectStatistic(String id, String name) {
        try {
            // Both strings go in declaration order, id then name, matching AjcClosure15's indexes
            // 1 and 2.
            JoinPoint point = Factory.makeJP(recordGameSelectStatisticPart, this, this, id, name);
            Object[] state = {this, id, name, point};
            return (Map) StatisticAspect.aspectOf().doStatisticMethod(new AjcClosure15(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * For id "7" and name "x" it returns {"id"="7", "name"="x"}; either value may be null.
     */
    static final Map recordGameSelectStatistic_aroundBody14(LiveAidRoute route, String id, String name, JoinPoint point) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        paramsMap.put("name", name);
        return paramsMap;
    }

    /**
     * Throws its argument cast to T; at each call site T is inferred as RuntimeException, so a
     * checked throwable passes out without a throws clause, and the declared return value is never
     * produced.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The around closure that StatisticAspect runs for connectFailedStatistic.
     */
    public static class AjcClosure1 extends AroundClosure {
        public AjcClosure1(Object[] args) {
            super(args);
        }

        public Object run(Object[] args) {
            // Reads the array given at construction; the args passed to run are ignored.
            Object[] state = this.state;
            // Unboxes slot 1 back to int before calling the body, undoing the boxing done in
            // connectFailedStatistic.
            return LiveAidRoute.connectFailedStatistic_aroundBody0((LiveAidRoute) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        }
    }

    /**
     * The around closure that StatisticAspect runs for socketReconnectStatistic.
     */
    public static class AjcClosure3 extends AroundClosure {
        public AjcClosure3(Object[] args) {
            super(args);
        }

        public Object run(Object[] args) {
            Object[] state = this.state;
            return LiveAidRoute.socketReconnectStatistic_aroundBody2((LiveAidRoute) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        }
    }

    /**
     * The around closure that StatisticAspect runs for pushStreamErrorStatistic.
     */
    public static class AjcClosure5 extends AroundClosure {
        public AjcClosure5(Object[] args) {
            super(args);
        }

        public Object run(Object[] args) {
            Object[] state = this.state;
            return LiveAidRoute.pushStreamErrorStatistic_aroundBody4((LiveAidRoute) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        }
    }

    /**
     * The around closure that StatisticAspect runs for reconnectStreamFailedStatistic.
     */
    public static class AjcClosure7 extends AroundClosure {
        public AjcClosure7(Object[] args) {
            super(args);
        }

        public Object run(Object[] args) {
            Object[] state = this.state;
            // Indexes follow reconnectStreamFailedStatistic's four-slot array: route, retry,
            // error, then the join point.
            return LiveAidRoute.reconnectStreamFailedStatistic_aroundBody6((LiveAidRoute) state[0], Conversions.intValue(state[1]), Conversions.intValue(state[2]), (JoinPoint) state[3]);
        }
    }

    /**
     * The around closure that StatisticAspect runs for firstLaunch.
     */
    public static class AjcClosure9 extends AroundClosure {
        public AjcClosure9(Object[] args) {
            super(args);
        }

        public Object run(Object[] args) {
            Object[] state = this.state;
            // Two slots only, since firstLaunch takes no arguments.
            return LiveAidRoute.firstLaunch_aroundBody8((LiveAidRoute) state[0], (JoinPoint) state[1]);
        }
    }

    /**
     * The around closure that StatisticAspect runs for recordLandscapeStatistic.
     */
    public static class AjcClosure11 extends AroundClosure {
        public AjcClosure11(Object[] args) {
            super(args);
        }

        public Object run(Object[] args) {
            Object[] state = this.state;
            return LiveAidRoute.recordLandscapeStatistic_aroundBody10((LiveAidRoute) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        }
    }

    /**
     * The around closure that StatisticAspect runs for recordVideoQualityStatistic.
     */
    public static class AjcClosure13 extends AroundClosure {
        public AjcClosure13(Object[] args) {
            super(args);
        }

        public Object run(Object[] args) {
            Object[] state = this.state;
            // Slot 1 is cast to String, so it must hold the id exactly as
            // recordVideoQualityStatistic stored it.
            return LiveAidRoute.recordVideoQualityStatistic_aroundBody12((LiveAidRoute) state[0], (String) state[1], (JoinPoint) state[2]);
        }
    }

    /**
     * The around closure that StatisticAspect runs for recordGameSelectStatistic.
     */
    public static class AjcClosure15 extends AroundClosure {
        public AjcClosure15(Object[] args) {
            super(args);
        }

        public Object run(Object[] args) {
            Object[] state = this.state;
            // Casts slots 1 and 2 to String in the order id, name.
            return LiveAidRoute.recordGameSelectStatistic_aroundBody14((LiveAidRoute) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
        }
    }
}
