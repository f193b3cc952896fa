/*
 * Singleton that starts up the live SDK and serves as its main entry point. init stores the OAuth
 * client settings and then runs initSdk, which sets up the Application context, HTTP, encryption
 * and app-wide managers, marks the SDK initialized, calls the listener and starts tracking the
 * live activity. Navigation requests are queued with AccountManager.runWhenLoggedIn under string
 * keys and run once a login exists. Login methods, business calls and custom implementations are
 * forwarded to AccountManager and the business and implementation managers. onSdkReady fires only
 * inside initSdk, so setSdkListener must be called before init to receive it.
 */
package com.talvetra.pelrovel.livesdk.facade;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talvetra.account.AccountManager;
import com.talvetra.account.LiveAccountInfo;
import com.talvetra.account.oauth.momo.MomoConfig;
import com.talvetra.framework.glide.GlideApp;
import com.talvetra.im.AuthFailSubscriber;
import com.talvetra.mkdialog.HttpInitializer;
import com.talvetra.mkdialog.MomoMKHttpRequester;
import com.talvetra.mkdialog.MomoMKImageLoader;
import com.talvetra.mmhttp.HttpUtils;
import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.api.LiveCheckRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.SearchMomoidRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.LiveCheck;
import com.talvetra.pelrovel.api.beans.SearchMomoid;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.config.UserConfigs;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.MarketSourceReader;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.PhoneLiveActivity;
import com.talvetra.pelrovel.livesdk.app.AppContext;
import com.talvetra.pelrovel.livesdk.facade.Implement.CustomImplementManager;
import com.talvetra.pelrovel.livesdk.facade.Implement.LiveSDKCustomImplement;
import com.talvetra.pelrovel.livesdk.facade.business.CallBackActivityInfo;
import com.talvetra.pelrovel.livesdk.facade.business.PelrovelBusinessManager;
import com.talvetra.pelrovel.livesdk.ui.home.LiveMainActivity;
import com.talvetra.pelrovel.livesdk.ui.search.LiveSearchActivity;
import com.talvetra.pelrovel.ui.actionartlist.ActionArtListActivity;
import com.talvetra.momo.LocationClientSetter;
import com.talvetra.momo.innergoto.helper.ActivityHandler;
import com.talvetra.momoenc.EncManager;
import com.talvetra.security.OpenSdkEnConfig;

import talvetra.com.mklibrary.core.configs.MKConfigs;
import talvetra.com.mklibrary.core.utils.MKUA;

import java.lang.ref.WeakReference;

public class MomoLiveInnerSDK {
    /**
     * Becomes true only after every synchronous step of initSdk has returned. The shown code never
     * sets it back to false.
     */
    private boolean sdkInitialized;
    private SDKListener sdkListener;
    public static MomoLiveInnerSDK instance;
    /**
     * Controls the debug toasts for login and navigation, and is passed to the MK configuration.
     */
    private boolean debugMode = false;
    /**
     * Registered when a PhoneLiveActivity is created and unregistered when the tracked one is
     * destroyed.
     */
    final AuthFailSubscriber authFailSubscriber = new AuthFailSubscriber();
    private MomoConfig momoConfig;
    /**
     * A weak reference, so a destroyed live activity is not kept alive through this singleton.
     */
    private WeakReference<PhoneLiveActivity> liveActivityRef;

    public static MomoLiveInnerSDK getInstance() {
        if (instance == null) {
            synchronized (MomoLiveInnerSDK.class) {
                if (instance == null) {
                    instance = new MomoLiveInnerSDK();
                }
            }
        }
        return instance;
    }

    /**
     * The order matters here. The Application is attached first because later steps read it back
     * through AppContext.getInstance().getApplication().
     */
    private void initSdk(Application application, boolean isDebug) {
        // Must be assigned before initMkConfigs, which passes debugMode to setDebug.
        this.debugMode = isDebug;
        AppContext.getInstance().attachApplication(application);
        MarketSourceReader.init(application);
        PelrovelKit.setContext(application);
        HttpUtils.init(application);
        HttpInitializer.init(application);
        initMkConfigs(application);
        EncManager.init(AppContext.getInstance().getApplication(), new OpenSdkEnConfig());
        AppManager.getInstance().init(AppContext.getInstance().getApplication(), isDebug);
        AppManager.getInstance().onAppCreate(AppContext.getInstance().getApplication());
        IndexConfigs.getInstance().requestConfigs(AppContext.getInstance().getApplication());
        // The user config refresh waits until a login exists and is queued under the key
        // "user_config_init".
        AccountManager.getInstance().runWhenLoggedIn("user_config_init", new Runnable() {
            @Override
            public void run() {
                UserConfigs.getInstance().refresh();
            }
        });
        // The flag is set and the listener is called on the calling thread, once the setup above
        // has returned.
        sdkInitialized = true;
        if (this.sdkListener != null) {
            this.sdkListener.onSdkReady();
        }
        // Registered last, so a PhoneLiveActivity created before init is never tracked.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Each new PhoneLiveActivity replaces the reference and registers the subscriber
                // again.
                if (activity instanceof PhoneLiveActivity) {
                    liveActivityRef = new WeakReference<>((PhoneLiveActivity) activity);
                    authFailSubscriber.register();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The identity check stops an older, replaced live activity from unregistering the
                // subscriber while the current one still uses it.
                if (activity instanceof PhoneLiveActivity && liveActivityRef != null
                        && liveActivityRef.get() == activity) {
                    authFailSubscriber.unregister();
                    liveActivityRef.clear();
                }
            }
        });
    }

    /**
     * The MK directories are relative paths. The user agent is read from PelrovelKit each time
     * getUserAgent is called, not once. Glide is obtained before MKConfigs.init runs.
     */
    private void initMkConfigs(Application application) {
        MKConfigs mkConfigs = new MKConfigs();
        mkConfigs.setMkDirectory("talvetra/mk")
                .setCameraDirectory("talvetra/camera")
                .setDebug(this.debugMode)
                .setOfflineEnabled(true)
                .setImageLoader(new MomoMKImageLoader())
                .setHttpRequester(new MomoMKHttpRequester())
                .setPreloadEnabled(false)
                .setCacheEnabled(true)
                .setUserAgent(new MKUA() {
                    @Override
                    public String getUserAgent() {
                        return PelrovelKit.getKitUserAgent();
                    }
                });
        GlideApp.getGlide(application);
        MKConfigs.init(application, mkConfigs);
    }

    /**
     * Null until init has run.
     */
    public MomoConfig getMomoConfig() {
        return this.momoConfig;
    }

    /**
     * 是否开启了debug模式
     */
    public boolean isDebugMode() {
        return this.debugMode;
    }

    public void clearAppContext() {
        AppContext.getInstance().releaseTempBridge();
    }

    /**
     * Queued under "enter_live". Once a login exists, the user search and navigation run.
     */
    public void enterLive(final Context context, final String momoId) {
        AccountManager.getInstance().runWhenLoggedIn("enter_live", new Runnable() {
            @Override
            public void run() {
                gotoUserByMomoId(context, momoId);
            }
        });
    }

    /**
     * The sign-in without a stored token: binds entryId as the host uid and starts the OAuth
     * binding from activity; the token it gives logs in.
     */
    public void enterLive(String entryId, Activity activity) {
        oauthLogin(entryId, activity);
    }

    /**
     * Returns null if no live activity has been created since init, or if the tracked one has been
     * garbage-collected.
     */
    public PhoneLiveActivity getLiveActivity() {
        if (liveActivityRef != null) {
            return liveActivityRef.get();
        }
        return null;
    }

    /**
     * Looks up the user id on the server. On success it opens the star's action string through
     * ActivityHandler. Otherwise, in debug mode only, it shows a "user not found" toast.
     */
    public void gotoUserByMomoId(final Context context, final String momoId) {
        SearchMomoidRequest request = new SearchMomoidRequest(momoId);
        request.postHeadSafe(new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                handleSearchResult((SearchMomoid) bean);
            }

            public void handleSearchResult(SearchMomoid data) {
                super.onSuccess(data);
                // Every level of the response is null-checked, and an empty action string is
                // treated as not found.
                if (data != null && data.getData() != null && data.getData().getStar() != null && StringUtils.isNotEmpty(data.getData().getStar().getActions())) {
                    ActivityHandler.goTo(data.getData().getStar().getActions(), context);
                } else {
                    if (MomoLiveInnerSDK.getInstance().debugMode) {
                        Toaster.showShortText("没找到该用户");
                    }
                }
            }
        });
    }

    /**
     * On success, if the data and the context are both non-null, it opens the action the server
     * returned. Otherwise, in debug mode only, it shows a failure toast.
     */
    public void startLiveCheck(final Context context) {
        LiveCheckRequest request = new LiveCheckRequest(0, false);
        request.postHeadSafe(new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                handleSearchResult((LiveCheck) bean);
            }

            public void handleSearchResult(LiveCheck data) {
                super.onSuccess(data);
                if (data != null && data.getData() != null && context != null) {
                    ActivityHandler.goTo(data.getData().getAction(), context);
                } else {
                    if (MomoLiveInnerSDK.getInstance().debugMode) {
                        Toaster.showShortText("开播失败，稍后再试");
                    }
                }
            }
        });
    }

    public void openActionArtList(Context context) {
        context.startActivity(new Intent(context, ActionArtListActivity.class));

    }

    public void openLiveMain(Context context) {
        context.startActivity(new Intent(context, LiveMainActivity.class));

    }

    public void openLiveSearch(Context context) {
        context.startActivity(new Intent(context, LiveSearchActivity.class));

    }

    public boolean isInitialized() {
        return isSdkInitialized();
    }

    /**
     * Logs in again with the host token of the last login, after the server asked for it.
     */
    public LoginHandler getLoginHandler() {
        return loginHandler;
    }

    /**
     * Logs in again with the host token that login() saved in AccountManager.
     */
    private final LoginHandler loginHandler = new LoginHandler() {
        @Override
        public void login() {
            MomoLiveInnerSDK.this.login(AccountManager.getInstance().getHostToken());
        }
    };

    public boolean isSdkInitialized() {
        return this.sdkInitialized;
    }

    public void setSdkListener(SDKListener listener) {
        this.sdkListener = listener;
    }

    /**
     * The client id and secret are captured in an anonymous MomoConfig with a fixed callback URL.
     * Utility context setup runs before initSdk, and the location client is set up after it.
     */
    public void init(Application app, final String clientId, final String clientSecret, boolean isDebug) {
        com.talvetra.mmutil.app.AppContext.init(app);
        this.momoConfig = new MomoConfig() {
            @Override
            public String getClientId() {
                return clientId;
            }

            @Override
            public String getClientSecret() {
                return clientSecret;
            }

            @Override
            public String getCallbackUrl() {
                return "https://live-api.vendor.example/open/oauth/callback";
            }
        };
        initSdk(app, isDebug);
        //初始化定位
        LocationClientSetter.initLocationClient(app);
    }

    /**
     * Does nothing when the SDK is logged in and the account's user nick equals hostToken.
     * Example: the state is not NO_LOGIN and the nick already equals the token, so no request is
     * sent. Otherwise the state is reset, the token is stored, and a guest login starts.
     */
    public void login(String hostToken) {
        if (AccountManager.getInstance().getLoginState() == LiveAccountInfo.LoginState.NO_LOGIN
                || !android.text.TextUtils.equals(AccountManager.getInstance().getAccountInfo().getUserNick(), hostToken)) {
            AccountManager.getInstance().setLoginState(LiveAccountInfo.LoginState.NO_LOGIN);
            // Stored before the request so that loginHandler can read it later.
            AccountManager.getInstance().setHostToken(hostToken);
            AccountManager.getInstance().loginAsGuest(hostToken, new AccountManager.LoginCallback() {
                @Override
                public void onSuccess() {
                    // The result only shows up as debug toasts. The caller gets no callback.
                    if (debugMode) {
                        Toaster.showShortText("LOGIN SUCCEED, login mode is " + AccountManager.getInstance().getLoginState());
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    if (debugMode) {
                        Toaster.showShortText("LOGIN FAIL, error is " + message);
                    }
                }
            });
        }
    }

    /**
     * Binds privateToken as the host uid in AccountManager and starts the binding from the
     * activity. The activity results go back through onActivityResult.
     */
    public void oauthLogin(String privateToken, Activity activity) {
        AccountManager.getInstance().setHostUidAndBind(privateToken, activity);
    }

    public void oauthLoginWithSource(String privateToken, String sourceUrl, Activity activity) {
        AccountManager.getInstance().bindAndFastRegister(privateToken, sourceUrl, activity);
    }

    public AccountManager getAccountManager() {
        return AccountManager.getInstance();
    }

    /**
     * Queued under "start_live". hasPendingStartLive checks for this same key, so the two strings
     * must stay equal.
     */
    public void startLive(final Context context, final String gotoUrl) {
        AccountManager.getInstance().runWhenLoggedIn("start_live", new Runnable() {
            @Override
            public void run() {
                GotoHelper.gotoPage(gotoUrl, context);
            }
        });
    }

    public boolean hasPendingStartLive() {
        return AccountManager.getInstance().hasPendingAction("start_live");
    }

    /**
     * Opens nothing itself. It registers the page name and class under businessId with
     * PelrovelBusinessManager.
     */
    public void openBusinessPage(String businessId, String pageName, String className) {
        PelrovelBusinessManager.getInstance().registerActivity(businessId, new CallBackActivityInfo(pageName, className));
    }

    public void setBusinessCallback(PelrovelBusinessCallback callback) {
        PelrovelBusinessManager.getInstance().setCallback(callback);
    }

    /**
     * Returns the manager's no-support result for this business id and its parameters.
     */
    public String callBusiness(String businessId, String params) {
        return PelrovelBusinessManager.getInstance().getNoSupportResult(businessId, params);
    }

    /**
     * cls is cast to Class<T> without a check so that it fits setImplement's signature. The key
     * passed on is cls as given.
     */
    public <T extends LiveSDKCustomImplement> void registerCustomImplement(Class<? extends T> cls, T implement) {
        CustomImplementManager.getInstance().setImplement((Class<T>) cls, implement);
    }

    public void logout() {
        AccountManager.getInstance().logout();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AccountManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public AuthFailSubscriber getAuthFailSubscriber() {
        return authFailSubscriber;
    }

    public interface LoginHandler {
        void login();
    }

    public interface SDKListener {
        void onSdkReady();
    }
}
