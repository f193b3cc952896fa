/*
 * Wires app-level hooks. onCreate registers activity lifecycle callbacks that forward resume and
 * stop to the publish and player managers, and it subscribes to NeedLoginEvent to start a login
 * flow; onTerminate unsubscribes. initIndexConfig loads the index configuration on a background
 * thread unless it is already loaded. onAppNoSupport shows at most one visible dialog at a time,
 * pointing the user to an external client app, unless the business manager intercepts it.
 */
package com.talvetra.pelrovel.bridge.impl;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alimama.tunion.sdk.TUnionSDK;
import com.talvetra.account.AccountManager;
import com.talvetra.account.LiveAccountInfo;
import com.talvetra.account.oauth.AuthHelper;
import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.bridge.AppManagerBridger;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.foundation.eventcenter.event.NeedLoginEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.NeedLoginSubscriber;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.PhoneLiveActivity;
import com.talvetra.pelrovel.gui.activities.replay.ReplayActivity;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog;
import com.talvetra.pelrovel.livesdk.app.AppContext;
import com.talvetra.pelrovel.livesdk.facade.MomoLiveInnerSDK;
import com.talvetra.pelrovel.livesdk.facade.business.BusinessConstants;
import com.talvetra.pelrovel.livesdk.facade.business.PelrovelBusinessManager;
import com.talvetra.pelrovel.media.player.PlayerManager;
import com.talvetra.pelrovel.media.publish.PublishManager;
import com.talvetra.util.MomoUtil;

import java.lang.ref.WeakReference;

@Deprecated
public class AppManagerBridgerImpl implements AppManagerBridger {

    /**
     * The reference is weak so a shown dialog does not keep its activity alive; it is read only to
     * skip building a second dialog while one is still visible.
     */
    WeakReference<PelrovelAlertDialog> mWeakNoSupportDialog;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    public void onCreate(Application app) {
        // Each call registers a fresh set of callbacks, so calling onCreate twice would forward
        // every lifecycle event twice.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                // onActivityStopped drives the managers' onActivityPause, paired with
                // onActivityResumed driving onActivityResume.
                PublishManager.getInstance().onActivityPause(activity);
                PlayerManager.getInstance().onActivityPause(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                PublishManager.getInstance().onActivityResume(activity);
                PlayerManager.getInstance().onActivityResume(activity);
                if (activity instanceof PhoneLiveActivity) {
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity instanceof PhoneLiveActivity) {
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only live and replay activities are registered with the player manager when
                // created.
                if (activity instanceof PhoneLiveActivity || activity instanceof ReplayActivity) {
                    PlayerManager.getInstance().onActivityCreate(activity);
                }

                // This runs for every created activity. Because isLoaded is checked before each
                // thread starts, calls made before loading finishes can each start their own
                // loading thread.
                initIndexConfig();
                AppManager.getInstance().initMissions();
            }
        });

        registerNeedLoginSubscriberEventBus();
    }

    @Override
    public void onTerminate() {
        unRegisterNeedLoginSubscriberEventBus();
    }

    @Override
    public void allInitMissions() {
        initIndexConfig();
    }

    @Override
    public void initIndexConfig() {

        if (IndexConfigs.getInstance().isLoaded()) {
            return;
        }

        // Loading runs off the caller's thread, often the main thread when called from
        // onActivityCreated, and this method returns before loading completes.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                IndexConfigs.getInstance().load(AppContext.getInstance().getApplication());
            }
        }, "initIndexConfig");

        thread.start();

    }

    private NeedLoginSubscriber mNeedLoginSubscriber;

    private void registerNeedLoginSubscriberEventBus() {
        // The subscriber is created once and reused, so onCreate after onTerminate registers the
        // same object again.
        if (mNeedLoginSubscriber == null) {
            mNeedLoginSubscriber = new NeedLoginSubscriber() {
                @Override
                public void onEventMainThread(NeedLoginEvent event) {
                    // With no current activity, the event is dropped and no login starts.
                    Activity activity = AppManager.getInstance().getCurrentActivity();
                    if (activity == null) {
                        return;
                    }
                    // A PELROVEL login goes through the SDK login handler; every other state goes
                    // through AuthHelper.checkAuth.
                    if (AccountManager.getInstance().getLoginState() == LiveAccountInfo.LoginState.PELROVEL) {
                        MomoLiveInnerSDK.getInstance().getLoginHandler().login();
                    } else {
                        AuthHelper.checkAuth();
                    }
                }
            };
        }
        // register runs on every call, including when the subscriber already existed.
        mNeedLoginSubscriber.register();
    }

    private void unRegisterNeedLoginSubscriberEventBus() {
        // The null check covers onTerminate being called without a prior onCreate.
        if (mNeedLoginSubscriber != null) {
            mNeedLoginSubscriber.unregister();
        }

    }

    private void tunionSdkInitJob(Context context) {
        TUnionSDK.a(context, "YOUR_TUNION_APP_KEY", "YOUR_TUNION_APP_ID");
    }

    @Override
    public void onAppNoSupport(String lowestVersion) {
        Activity activity = AppManager.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }

        // The method returns while the previous dialog is still showing; a collected or dismissed
        // dialog lets a new one be built.
        if (mWeakNoSupportDialog != null) {
            PelrovelAlertDialog dialog = mWeakNoSupportDialog.get();
            if (dialog != null && dialog.isShowing()) {
                return;
            }
        }
        BusinessConstants.CustomInterceptor.NoSupportDataEntity entity =
                new BusinessConstants.CustomInterceptor.NoSupportDataEntity(lowestVersion);
        String intercept = PelrovelBusinessManager.getInstance().handle("intercept", "no_support", entity.toJson());

        // The business manager can veto the dialog by returning exactly "intercept"; any other
        // result, including null, continues.
        if ("intercept".equals(intercept)) {
            return;
        }

        String msg = "体验此功能需星聊客户端";
        // Debug builds append version info to the message.
        if (AppManager.getInstance().isDebug()) {
            msg += PelrovelKit.getVersionInfo();
        }
        Log.d("ppManagerBridgerImpl", msg);


        String btnTips;
        DialogInterface.OnClickListener listener;
        // The button text and action depend on whether the client package is installed: launch it
        // and toast on failure, or open its download page.
        if (PelrovelKit.isAppInstalled("com.talvetra.momo")) {
            btnTips = "启动星聊";
            listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    boolean success = MomoUtil.launchClientApp();
                    if (!success) {
                        Toaster.showShort("启动星聊失败");
                    }
                }
            };
        } else {
            btnTips = "下载星聊";
            listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    MomoUtil.openUrl("https://www.liveapp.example");
                }
            };
        }
        // The cancel button only dismisses; after show, the weak reference is replaced so the next
        // call can detect this dialog.
        PelrovelAlertDialog dialog = PelrovelAlertDialog.createWithButtonTexts(AppManager.getInstance()
                .getCurrentActivity(), msg, "取消", btnTips, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, listener);
        dialog.show();
        mWeakNoSupportDialog = new WeakReference<>(dialog);
    }

    @Override
    public String getAppId() {
        try {
            // getAppInfo is dereferenced directly, so a null app info becomes an exception handled
            // by the catch.
            return AccountManager.getInstance().getAppInfo().getAppId();
        } catch (Exception e) {
            //抛异常的时候默认返回空
            return "";
        }
    }

    @Override
    public int getVersion() {
        // Returns a constant; nothing in this class derives it.
        return 4910;
    }
}
