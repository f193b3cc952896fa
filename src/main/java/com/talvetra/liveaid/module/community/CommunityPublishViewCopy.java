/*
 * Extends a streaming publish view so that recording starts with a QR-code image overlay taken
 * from CommunityConfig, a TCP output keyed on the socket uid, and a MediaLogHelper watch that
 * reports empty writes. Streamer errors and explicit stops both go through onPushStopped, which
 * stops the watch, logs the stop reason and tells the listener. An info code of 102 logs the push
 * start and reports onStarted. Error statistics go through pushStreamErrorStatistic, which builds
 * an AspectJ join point and hands StatisticAspect an AjcClosure1 whose run produces the parameter
 * map from buildStatisticParams. streamer2 holds whatever getStreamer returned during
 * construction, and every later streamer call reuses it.
 */
package com.talvetra.liveaid.module.community;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;
import com.talvetra.liveaid.config.CommunityConfig;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.liveaid.foundation.statistic.streamstat.MediaLogHelper;
import com.talvetra.liveaid.utils.L;
import com.talvetra.pelrovel.aidmedia.publish.PublishView;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class CommunityPublishViewCopy extends PublishView {

    /**
     * Describes executions of pushStreamErrorStatistic; it is built once in the static initializer
     * and shared by every join point that method creates.
     */
    private static JoinPoint.StaticPart pushStatisticPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("CommunityPublishViewCopy.java", CommunityPublishViewCopy.class);
        // The signature strings name the private method pushStreamErrorStatistic(int errorCode)
        // returning java.util.Map, so they must be kept in step with that method's declaration.
        pushStatisticPoint = factory.makeSJP("method-execution", factory
                .makeMethodSig("2", "pushStreamErrorStatistic", "com.talvetra.liveaid.module.community.CommunityPublishViewCopy", "int", "errorCode", "", "java.util.Map"), 145);
    }

    private OnLiveAidPublishListener publishListener;
    /**
     * Created with the view, so release and onPushStopped can use it before startRecording has
     * run.
     */
    private MediaLogHelper mediaLogHelper = new MediaLogHelper();

    private Activity activity;
    private CommunityConfig config3;
    private ijkMediaStreamer streamer2;

    public CommunityPublishViewCopy(@NonNull Activity activity, int width, boolean flag) {
        super(activity, width, flag);
        this.activity = activity;
        this.config3 = CommunityConfig.getInstance();
        initStreamer2();
    }

    private void initStreamer2() {
        streamer2 = getStreamer();
    }

    /**
     * Order matters: the overlay and TCP output are set before super.startRecording, and the
     * empty-write watch is set up only after recording has been started.
     */
    @Override
    public void startRecording() {
        // 添加直播水印
        startCapturing();

        //开始埋点
        setTcpOutput(SocketConfig.getInstance().getUid(), SocketConfig.getInstance().getHeartbeatInterval());
        super.startRecording();
        setupMediaLog();
    }

    private void startCapturing() {
        // The filter is reset before the overlay is started.
        resetFilter();
        streamer2.startCaptureImage(activity, config3.getQrCode(), 0, config3.getWidth(), config3.getHeight());
    }

    /**
     * Re-reads the QR code and size from the config, so a changed overlay takes effect without
     * restarting the recording; it passes 0 in the same position as startCapturing.
     */
    public void updateCapture() {
        streamer2.updateCaptureImage(config3.getQrCode(), 0, config3.getWidth(), config3.getHeight());
    }

    private void setupMediaLog() {
        // The watch is configured with the socket connect timeout before the listener is attached
        // and the watch is started.
        mediaLogHelper.init(streamer2, SocketConfig.getInstance().getConnectTimeout());
        mediaLogHelper.setOnMediaLogListener(new MediaLogHelper.OnMediaLogListener() {
            @Override
            public void mediaWriteEmpty() {
                // Empty-write events are dropped completely, with no log and no statistic, while
                // no listener is set, for example after release has cleared it.
                if (publishListener != null) {
                    L.logWithTime("push Empty");
                    pushStreamErrorStatistic(3);
                    publishListener.onWriteEmpty();
                }
            }
        });
        mediaLogHelper.startPushWatch();
    }

    /**
     * Stops the superclass recording with false and then reports the caller's errorCode as the
     * stop reason.
     */
    public void stopPushing(int errorCode) {
        super.stopRecording(false);
        onPushStopped(errorCode);
    }

    @Override
    public void onError(ijkMediaStreamer mp, int what, int extra) {
        // The superclass handles the error first; the stop is then reported with extra as its
        // reason, and only then is the what code mapped to a statistic.
        super.onError(mp, what, extra);
        onPushStopped(extra);
        // Mapping: -305 gives 7, -304 gives 6, -303 gives 5 and -302 gives 4; for example what
        // -304 sends statistic 6. Any other code is only logged with extra and sends no statistic.
        switch (what) {
            case -305: {
                L.logWithTime("录屏错误");
                pushStreamErrorStatistic(7);
                break;
            }
            case -304: {
                L.logWithTime("网络错误");
                pushStreamErrorStatistic(6);
                break;
            }
            case -303: {
                L.logWithTime("摄像头错误");
                pushStreamErrorStatistic(5);
                break;
            }
            case -302: {
                L.logWithTime("音频错误");
                pushStreamErrorStatistic(4);
                break;
            }
            default: {
                L.logWithTime("未知：" + extra);
            }
        }
    }

    // The body runs inside StatisticAspect through the nested AjcClosure1.
    @AidStatistic(logType = "app_act_push_stream_error", statisticType = 1)
    private Map<String, String> pushStreamErrorStatistic(int errorCode) {
        try {
            // The join point carries this view as both this and target, plus the boxed errorCode
            // as its single argument.
            JoinPoint joinPoint = Factory.makeJP(pushStatisticPoint, this, this, Conversions.intObject(errorCode));
            StatisticAspect aspect = StatisticAspect.aspectOf();
            // The state order (view, boxed errorCode, join point) is the order AjcClosure1.run
            // reads back.
            Object[] state = {this, Conversions.intObject(errorCode), joinPoint};
            return (Map) aspect.doStatisticMethod(new AjcClosure1(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // A Throwable from the aspect is rethrown unchanged through rethrow; its
            // RuntimeException return type lets this line be written as a throw, so the method
            // needs no throws clause.
            throw rethrow(throwable);
        }
    }

    private void onPushStopped(int reason) {
        // The watch is stopped before the stop is logged, and the listener hears onStopped last.
        mediaLogHelper.stopPushWatch();
        mediaLogHelper.logPushStop(reason);
        if (publishListener != null) {
            publishListener.onStopped();
        }
    }

    @Override
    public void release() {
        // The listener is cleared first, so no callbacks reach it once release has begun.
        publishListener = null;
        if (mediaLogHelper != null) {
            mediaLogHelper.stopPushWatch();
        }
        super.release();
    }

    @Override
    protected void handleInfo(ijkMediaStreamer mp, int arg1, int arg2) {
        super.handleInfo(mp, arg1, arg2);
        // 102 is the only info code acted on here; it logs the push start and reports onStarted.
        if (arg1 == 102) {
            mediaLogHelper.logPushStart();
            if (publishListener != null) {
                publishListener.onStarted();
            }
        }
    }

    /**
     * Only errorCode is used; for errorCode 6 the map holds error "6" and type
     * "helperPushStreamError".
     */
    static final Map buildStatisticParams(CommunityPublishViewCopy copy, int errorCode, JoinPoint joinPoint) {
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("error", errorCode + "");
        stringStringHashMap.put("type", "helperPushStreamError");
        return stringStringHashMap;
    }

    public void setOnLiveAidPublishListener(OnLiveAidPublishListener publishListener) {
        this.publishListener = publishListener;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * onWriteEmpty comes from the empty-write watch, onStarted from info code 102 and onStopped
     * from onPushStopped.
     */
    public interface OnLiveAidPublishListener {
        void onWriteEmpty();

        void onStarted();

        void onStopped();
    }

    /**
     * Its run ignores its args and rebuilds the call from the state array filled in
     * pushStreamErrorStatistic.
     */
    public static class AjcClosure1 extends AroundClosure {
        public AjcClosure1(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            CommunityPublishViewCopy view = (CommunityPublishViewCopy)state[0];
            int errorCode = Conversions.intValue(state[1]);
            JoinPoint joinPoint = (JoinPoint)state[2];
            return CommunityPublishViewCopy.buildStatisticParams(view, errorCode, joinPoint);
        }
    }
}
