/*
 * Wraps the pusher pipeline taken from a module register: the constructor configures it and
 * registers this object as its error, info and record-state listener, and startPipeline and
 * stopPipeline call through to it. Error events go to the builder's state listener and reconnect
 * handler, and then any pending reconnect report on the main-thread handler is dropped. An info
 * code of 12292 schedules that report one second later, and a record stop wakes every thread
 * waiting on the supplied lock.
 */
package pelrovel.talvetra.com.pushsdk.listener;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.momoInterface.pusher.IMomoPusherPipeline;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

import pelrovel.talvetra.com.pushsdk.builder.ScreenPusherBuilder;

public class IjkReconnectPusher implements MomoPipelineModuleRegister.OnErrorListener, MomoPipelineModuleRegister.OnInfoListener, MomoPipelineModuleRegister.OnRecordStateListener {
    private static final String TAG = "IjkReconnectPusher";
    private IMomoPusherPipeline pusherPipeline;
    private Handler handler = new Handler(Looper.getMainLooper());
    private ScreenPusherBuilder builder;
    private static final String LOG_FORMAT = "%s: what=%s, extra=%s";
    private Object lock;

    /**
     * @param lock 提供一个锁对象来监听录制停止
     */
    public IjkReconnectPusher(MomoPipelineModuleRegister mRegister, ScreenPusherBuilder builder, Object lock) {
        this.pusherPipeline = mRegister.g();
        pusherPipeline.k(2000);
        pusherPipeline.l(1);
        pusherPipeline.f(192);
        this.builder = builder;
        // applyResolution reads the builder, so the builder passed in must be non-null.
        applyResolution();
        //init Log callback to Pipe
        if(builder != null && builder.getLogCallback()!=null){
            pusherPipeline.a(builder.getLogCallback());
            // M and N are filled by updateParameters, so it has to run before this constructor for
            // the chosen string to match the rotated preset.
            if (builder.getLinkMicParams().M > builder.getLinkMicParams().N) {
                this.pusherPipeline.i("{\"info\": {\"d\": \"hl\"}}");
            } else {
                this.pusherPipeline.i("{\"info\": {\"d\": \"vu\"}}");
            }
        }

        mRegister.a((MomoPipelineModuleRegister.OnErrorListener) this);
        mRegister.a((MomoPipelineModuleRegister.OnInfoListener) this);
        mRegister.a((MomoPipelineModuleRegister.OnRecordStateListener) this);

        // A null lock is allowed; the record-stop callback then only logs.
        this.lock = lock;
    }

    /**
     * Reads the builder's quality level and filter strength at call time, so it must be called
     * again after setQuality for a new value to reach the pipeline.
     */
    public void applyResolution() {
        //设置滤镜
        pusherPipeline.a(1, builder.getQualityLevel(), builder.getFilterStrength());
    }

    public void startPipeline() {
        pusherPipeline.k();
    }

    public void stopPipeline() {
        pusherPipeline.m();
    }

    @Override
    public void a(int what, int extra, IPusherPipeline iPusherPipeline) {
        Log.d(TAG, String.format(LOG_FORMAT, "onError", String.valueOf(what), String.valueOf(extra)));
        if (builder.getStateListener() != null) {
            // This callback always reports an empty message with willAutoReconnect set to false.
            builder.getStateListener().onError(what, extra, "", false);
        }
        if (builder.getReconnectHandler() != null) {
            builder.getReconnectHandler().a(what, extra, iPusherPipeline);
        }
        // Drops any onReconnect report still waiting from a 12292 info event.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void b(int what, int extra, IPusherPipeline iPusherPipeline) {
        Log.d(TAG, String.format(LOG_FORMAT, "onConnectError", String.valueOf(what), String.valueOf(extra)));
        boolean token = false;
        if (builder.getReconnectHandler() != null) {
            // The handler is asked first so that its answer becomes willAutoReconnect; the codes
            // are passed as 1, extra, what, in that order.
            token = builder.getReconnectHandler().shouldReconnect(1, extra, what);
        }
        if (builder.getStateListener() != null) {
            builder.getStateListener().onConnectError(what, extra, "", token);
        }
        if (builder.getReconnectHandler() != null) {
            builder.getReconnectHandler().b(what, extra, iPusherPipeline);
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void a_(int what, int extra, IPusherPipeline iPusherPipeline) {
        Log.d(TAG, String.format(LOG_FORMAT, "onInfo", String.valueOf(what), String.valueOf(extra)));
        switch (what) {
            case 12292:
                // Each 12292 event posts its own report, and the retry count is read when the
                // report runs a second later, not when the event arrived.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int retry = 0;
                        if(builder.getReconnectHandler()!=null){
                            retry = builder.getReconnectHandler().retryCount;
                        }
                        if (builder.getStateListener() != null) {
                            builder.getStateListener().onReconnect(retry);
                        }
                    }
                }, 1000);
                break;
            default:
                break;
        }
    }

    @Override
    public void a(IPusherPipeline iPusherPipeline) {
        Log.d(TAG, "onRecordPrepared");
    }

    @Override
    public void b(IPusherPipeline iPusherPipeline) {
        Log.d(TAG, "onRecordStop");
        // notifyAll wakes threads blocked in lock.wait(), and Java requires the caller to hold the
        // lock's monitor, which is why the synchronized block is there.
        if(lock!=null) {
            synchronized(lock) {
                lock.notifyAll();
            }
        }
    }
}
