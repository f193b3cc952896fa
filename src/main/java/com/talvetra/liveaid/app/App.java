/*
 * Serves as the application entry point and does all setup only in the main process. It sets up
 * monitoring tools, activity lifecycle callbacks, a connectivity receiver, app libraries, three
 * widget singletons and the live SDK, in that order. The lifecycle callbacks count started
 * activities to detect moves between foreground and background. Each move is reported through
 * foregroundStatistic or backgroundStatistic, which hand an around closure to StatisticAspect.
 * onTerminate reverses the registrations and stops the widgets and the push service.
 */
package com.talvetra.liveaid.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.galravan.radar.core.Radar;
import com.galravan.radar.core.RadarConfig;
import com.galravan.radar.lag.anr.ANRKit;
import com.galravan.radar.lag.lag.LagKit;
import com.galravan.radar.memory.alert.MemoryAlertKit;
import com.galravan.radar.memory.leak.MemoryLeakKit;
import com.galravan.radar.pagespeed.PageLaunchTimeKit;
import com.talvetra.baseutil.ContextHolder;
import com.talvetra.lib_permission.PermissionCheckerManager;
import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;
import com.talvetra.liveaid.aop.utils.StatisticType;
import com.talvetra.liveaid.api.PushService;
import com.talvetra.liveaid.foundation.thread.WidgetMaker;
import com.talvetra.liveaid.foundation.thread.WidgetSocket;
import com.talvetra.liveaid.foundation.thread.WidgetStream;
import com.talvetra.liveaid.module.home.AssetsHelper;
import com.talvetra.liveaid.utils.AidKit;
import com.talvetra.liveaid.utils.L;
import com.talvetra.liveaid.utils.base.CrashUtils;
import com.talvetra.liveaid.utils.base.ToastUtils;
import com.talvetra.liveaid.utils.base.Utils;
import com.talvetra.mmutil.toast.Toaster;
import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.livesdk.facade.MomoLiveSDK;
import com.talvetra.pelrovel.receiver.NetworkReceivr;
import com.mm.rifle.Rifle;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * 主入口
 */
public class App extends Application {

    /**
     * Assigned once in onCreate before the process check, so getInstance also works in non-main
     * processes.
     */
    public static App instance;

    private static JoinPoint.StaticPart foregroundStatisticPart;
    private static JoinPoint.StaticPart backgroundStatisticPart;

    static {
        // Builds one static join-point description per statistic method when the class loads, so
        // each call only has to make a dynamic JoinPoint from it.
        Factory factory = new Factory("App.java", App.class);
        foregroundStatisticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2",
                "foregroundStatistic", "com.talvetra.liveaid.app.App", "", "", "", "java.util.Map"), 262);
        backgroundStatisticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2",
                "backgroundStatistic", "com.talvetra.liveaid.app.App", "", "", "", "java.util.Map"), 274);
    }

    /**
     * Registered only in the main process, since onCreate returns before registerNetworkListeners
     * elsewhere.
     */
    private NetworkReceivr networkReceiver = new NetworkReceivr();

    /**
     * Rises in onActivityStarted and falls in onActivityStopped. Zero means no activity is
     * visible. For example, with A and B started the count is 2; when both stop it reaches 0.
     */
    private int activityStartCount = 0;

    /**
     * Starts true, so the first activity start at launch does not report a return to the
     * foreground.
     */
    private boolean isForeground = true;

    /**
     * Non-null only while a service started by startPushService has not been stopped;
     * stopPushService uses it to know what to stop.
     */
    private Intent pushServiceIntent;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (instance == null) {
            instance = this;
        }

        // Secondary processes stop here, after only instance has been set.
        if (!AidKit.isMainProcess(this)) {
            return;
        }
        Rifle.init(this, "YOUR_APP_ID", true);

        // Sets up ANR, lag, page-launch, memory-leak and memory-alert monitoring; leak analysis
        // runs in the foreground only when the app is debuggable.
        Radar.with(new RadarConfig.Builder(this, "YOUR_APP_ID")
                .kits(
                        new ANRKit(),

                        new LagKit(),

                        new PageLaunchTimeKit(),

                        new MemoryLeakKit(),

                        new MemoryAlertKit())

                .analyzeLeakForeground(com.talvetra.pelrovel.aidfoundation.util.AidKit.isDebuggable(this))

                .build());

        initPlaceholder();

        // Must come after instance is set, because registerNetworkListeners registers the receiver
        // through instance.
        registerNetworkListeners();

        initLibraries();

        startWidgets();

        initSdks();

        // These context holders are filled last, after the SDK init, so code run during the
        // earlier steps cannot rely on them yet.
        ContextHolder.init(this);
        Toaster.setContext(this);
        com.talvetra.lib_share.toast.Toaster.init(this);
        com.talvetra.pelrovel.foundation.util.Toaster.init(this);
    }

    @Override
    public void onTerminate() {
        // Undoes onCreate's registrations, then stops widgets and the push service before calling
        // the superclass.
        unregisterNetworkListeners();
        stopWidgets();
        stopPushService();
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate, so classes outside the primary dex can
        // be loaded during setup.
        MultiDex.install(base);
    }

    /**
     * Sets up the live SDK with its credentials and a false flag, then lets the permission checker
     * follow activity lifecycles.
     */
    private void initSdks() {

        //直播SDK初始化
        MomoLiveSDK.getInstance().init(this, "YOUR_LIVE_SDK_APP_ID", "YOUR_LIVE_SDK_APP_SECRET", false);
        //权限申请库
        PermissionCheckerManager.getInstance().registerLifecycle(this);
    }

    /**
     * Sets up app-wide helpers: AppManager's singleton, assets, the context for both utility
     * classes, toasts turned on, crash handling, and logging configured with false.
     */
    private void initLibraries() {
        AppManager.getInstance();
        AssetsHelper.initialize(this);
        com.talvetra.liveaid.utils.base.Utils.init(this);
        com.talvetra.pelrovel.aidfoundation.util.AidKit.setContext(this);

        ToastUtils.setEnabled(true);

        CrashUtils.getInstance().init();

        L.configure(false);
    }

    public void startPushService() {
        // Stopping first means at most one service intent is tracked, so restarting never leaves
        // an untracked service running.
        stopPushService();

        pushServiceIntent = new Intent(Utils.getContext(), PushService.class);
        instance.startService(pushServiceIntent);
    }

    public void stopPushService() {
        // The null check makes repeated calls, including the one in onTerminate, do nothing once
        // the service is stopped.
        if (pushServiceIntent != null) {
            instance.stopService(pushServiceIntent);
            pushServiceIntent = null;
        }
    }

    private void registerNetworkListeners() {
        // The callbacks are created and registered only once, though the receiver below is
        // registered on every call.
        if (activityCallbacks == null) {
            activityCallbacks = createActivityCallbacks();
            registerActivityLifecycleCallbacks(activityCallbacks);
        }
        instance.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void unregisterNetworkListeners() {
        if (activityCallbacks != null) {
            unregisterActivityLifecycleCallbacks(activityCallbacks);
            activityCallbacks = null;
        }
        // The receiver is unregistered only in the main process, matching where it was registered.
        // Android throws IllegalArgumentException when unregistering a receiver that was never
        // registered.
        if (com.talvetra.pelrovel.aidfoundation.util.AidKit.isMainProcess(instance)) {
            instance.unregisterReceiver(networkReceiver);
        }
    }

    private android.app.Application.ActivityLifecycleCallbacks activityCallbacks;

    private android.app.Application.ActivityLifecycleCallbacks createActivityCallbacks() {

        return new android.app.Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityStartCount++;
                // isForeground is false only after the count fell to 0, so this reports a return
                // from the background exactly on the first start after it.
                if (!isForeground) {
                    foregroundStatistic();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The flag goes back to true on resume rather than on start.
                isForeground = true;
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityStartCount--;
                // Reaching 0 means the last visible activity stopped. For example, counts 2 to 1
                // to 0 report the background once, at 0.
                if (activityStartCount == 0) {
                    isForeground = false;
                    backgroundStatistic();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
    }

    // Both run through StatisticAspect, which uploads the map that statisticBody returns.
    @AidStatistic(logType = "app_act_active", statisticType = StatisticType.LIVEAID)
    private Map<String, String> foregroundStatistic() {
        try {
            // Pairs the prebuilt static part with this object as both the this-object and the
            // target.
            JoinPoint point = Factory.makeJP(foregroundStatisticPart, this, this);
            Object[] state = {this, point};
            // The aspect receives the closure holding {this, point}; running it calls
            // statisticBody, which returns a new empty map.
            return (Map) StatisticAspect.aspectOf().doStatisticMethod(new AjcClosure1(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Passes any Throwable on unchanged, checked or not, without wrapping it.
            throw rethrow(thrown);
        }
    }

    @AidStatistic(logType = "app_act_inactive", statisticType = StatisticType.LIVEAID)
    private Map<String, String> backgroundStatistic() {
        try {
            JoinPoint point = Factory.makeJP(backgroundStatisticPart, this, this);
            Object[] state = {this, point};
            return (Map) StatisticAspect.aspectOf().doStatisticMethod(new AjcClosure1(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns a new empty HashMap on each call; neither argument is read.
     */
    static final Map statisticBody(App app, JoinPoint point) {
        return new HashMap<>();
    }

    /**
     * T is inferred as an unchecked type at the call site, so a checked Throwable can be thrown
     * without a throws clause. The method never returns normally, and its return type only lets
     * callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public void startWidgets() {
        // Starts the three widgets in a fixed order; stopWidgets closes them in the same order.
        WidgetMaker.getInstance().start();
        WidgetStream.getInstance().start();
        WidgetSocket.getInstance().start();
    }

    public void stopWidgets() {
        WidgetMaker.getInstance().close();
        WidgetStream.getInstance().close();
        WidgetSocket.getInstance().close();
    }

    private void initPlaceholder() {
    }

    /**
     * The around closure that StatisticAspect runs for foregroundStatistic and backgroundStatistic.
     */
    public static class AjcClosure1 extends AroundClosure {
        public AjcClosure1(Object[] args) {
            super(args);
        }

        /**
         * Ignores the args parameter and works only from the state array given to the constructor.
         */
        public Object run(Object[] args) {
            // The state layout {app, joinPoint} matches the array built in both statistic methods.
            Object[] state = this.state;
            return App.statisticBody((App) state[0], (JoinPoint) state[1]);
        }
    }
}
