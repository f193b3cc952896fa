/*
 * A singleton keeps the live account's login state (NO_LOGIN, GUEST or PELROVEL) in one
 * LiveAccountInfo and moves it through the login flows. Access-token login and fast registration
 * post a request. On success they persist the token and host identity to preferences, clear web
 * cookies, set PELROVEL and confirm with a SearchRecent request whose outcome drives the
 * LoginCallback. Guest login first asks loadLoginInfo for a reusable token, and posts a
 * guest-token request only when there is none. Actions asked for before any login wait in an
 * ordered map until a login runs them; logout drops them, resets the account info and removes
 * stored login prefs.
 */
package com.talvetra.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.core.glcore.util.PreferenceUtil;
import com.talvetra.account.LiveAccountInfo.LoginState;
import com.talvetra.account.oauth.AuthHelper;
import com.talvetra.account.oauth.auth.BindUnbindHelper;
import com.talvetra.account.oauth.momo.MomoAuth;
import com.talvetra.api.AccessTokenLoginRequest;
import com.talvetra.api.FastRegisterRequest;
import com.talvetra.api.GuestTokenLoginRequest;
import com.talvetra.bean.GuestLoginInfoBean;
import com.talvetra.bean.LoginResultBean;
import com.talvetra.mkdialog.MKWebSessionHandler;
import com.talvetra.mmutil.app.AppContext;
import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.SearchRecentRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.SearchRecent;
import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;
import com.talvetra.pelrovel.foundation.lifeholder.LifeHolder;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.livesdk.facade.MomoLiveInnerSDK;
import com.talvetra.pelrovel.livesdk.facade.business.PelrovelBusinessManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用户状态管理，登录与登出
 * <p>
 * 用户分为3种状态，未登录(No Login)，匿名用户(Guest)，陌陌登录用户(MoMo Login)。
 */
public class AccountManager implements ILifeHoldable {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile AccountManager instance = null;
    private final LiveAccountInfo accountInfo = new LiveAccountInfo();

    /**
     * Actions are keyed by name and kept in insertion order. A second action with the same key
     * replaces the first but keeps its place in the order.
     */
    private Map<String, Runnable> pendingActions = new LinkedHashMap<>();
    private BindUnbindHelper bindUnbindHelper;

    /**
     * Login requests are bound to this holder through holdBy; logout clears it.
     */
    private final LifeHolder lifeHolder = new LifeHolder();

    private final MomoAuth momoAuth = new MomoAuth();

    /**
     * Set false when the game live login starts; the entry id is the host's installation id.
     */
    private final AtomicBoolean loginFlag = new AtomicBoolean(false);
    private String entryId;

    /**
     * Preference keys for the login cache: KEY_ACCESS holds the access token, KEY_HOST_TOKEN the
     * value set through setHostToken, KEY_HOST_UID the host open id, and KEY_AUTH_CHANEL the login
     * channel.
     */
    public static final String PREF_KEY_AUTH_CHANNEL = "KEY_AUTH_CHANEL";
    public static final String PREF_KEY_HOST_TOKEN = "KEY_HOST_TOKEN";
    public static final String PREF_KEY_HOST_UID = "KEY_HOST_UID";
    public static final String PREF_KEY_ACCESS = "KEY_ACCESS";

    /**
     * 进入直播间
     */
    public static final String LIVE_ENTER_TAG = "enter_live";

    /**
     * 用户配置数据接口初始化
     */
    public static final String USER_CONFIG_INIT_TAG = "user_config_init";

    /**
     * 快速注册
     */
    public static final String FAST_REGISTER_TYPE = "FAST_REGISTER";

    /**
     * Momo登录
     */
    public static final String MOMO_LOGIN_TYPE = "MOMO_LOGIN";

    /**
     * The last three codes are checked in the access-token login's error path to decide whether an
     * auth check, and a channel reset, run before logout.
     */
    public static final int ERROR_CODE_UNKNOWN = -100002;

    public static final int ERROR_CODE_AUTH_REQUIRED = 10403;

    /**
     * 登录过期需要重新登录
     */
    public static final int ERROR_CODE_LOGIN_EXPIRED = 10001;

    /**
     * session失败需要重新登录
     */
    public static final int ERROR_CODE_SESSION_INVALID = 10002;

    /**
     * Only the first caller takes the lock; once instance is set, later calls return it without
     * synchronizing.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    public MomoAuth getMomoAuth() {
        return momoAuth;
    }

    /**
     * 获取当前MoliveUser对象
     */
    public PelrovelUser getCurrentUser() {
        return accountInfo.getPelrovelUser();
    }

    public String getHostUid() {
        return accountInfo.getSdkOpenId();
    }

    /**
     * 获取当前GuestUser对象
     */
    public GuestUser getGuestUser() {
        return accountInfo.getGuestUser();
    }

    /**
     * 设置当前MoliveUser对象
     */
    public void setCurrentUser(PelrovelUser user) {
        accountInfo.setPelrovelUser(user);
    }

    /**
     * 登陆完成时调用，包括通过access_token登录和快速注册
     */
    private synchronized void completePelrovelLogin(final PelrovelUser pelrovelUser, final LoginCallback callback) {
        // A null user keeps whatever current user is already stored, which the cached-token path
        // relies on.
        if (pelrovelUser != null) {
            setCurrentUser(pelrovelUser);
        }

        // Cookies and the web session handler are cleared on each completed login, so web content
        // does not carry a previous account's cookies into the new one.
        CookieSyncManager.createInstance(AppManager.getInstance().getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        MKWebSessionHandler.clearWebSession(AppContext.getContext());

        // The state becomes PELROVEL before the request below returns. LoginCallback success is
        // reported only from the request's outcome.
        setLoginState(LiveAccountInfo.LoginState.PELROVEL);
        SearchRecentRequest req = new SearchRecentRequest(0, "");
        req.post(new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                handleSearchRecent((SearchRecent) bean);
            }

            // On success the caller's callback runs first, then the "exchange_security_succeed"
            // event goes to the business manager.
            public void handleSearchRecent(SearchRecent searchRecent) {
                super.onSuccess(searchRecent);
                if (callback != null) {
                    callback.onSuccess();
                }
                PelrovelBusinessManager.getInstance().invokeCallback("login", "exchange_security_succeed", "");
            }

            @Override
            public void onError(int i, String s) {
                // Error -4 is handled exactly like success. Any other error logs out without
                // calling the callback's onFailure.
                if (i == -4) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    PelrovelBusinessManager.getInstance().invokeCallback("login", "exchange_security_succeed", "");
                    return;
                }
                AccountManager.this.logout();
            }
        });
    }

    /**
     * A null hide mode, meaning no stored channel, counts as a regular, non-fast-register login.
     */
    private boolean isFastRegister() {
        Boolean mode = accountInfo.getHideMode();
        if (mode == null) {
            return false;
        }
        return mode.booleanValue();
    }

    /**
     * SDK登录接口
     */
    public synchronized void loginWithAccessToken(String accessToken, LoginCallback callback) {
        doAccessTokenLogin(accessToken, callback, isFastRegister());
    }

    /**
     * 通过陌陌token 登陆
     */
    public synchronized void doAccessTokenLogin(final String accessToken, final LoginCallback callback, final boolean isFastRegister) {

        // The access token is stored through setUserPhoto and read back by getHostToken. A new
        // request is sent only when the token differs from the stored one or no user exists yet.
        // Otherwise the else branch completes with the stored user.
        if (!TextUtils.equals(accountInfo.getUserPhoto(), accessToken) || accountInfo.getPelrovelUser() == null) {
            accountInfo.setUserPhoto(accessToken);
            accountInfo.setHideMode(isFastRegister);
            ResponseCallback rc = new ResponseCallback() {
                @Override
                public void onSuccess(BaseApiBean bean) {
                    handleLoginResult((LoginResultBean) bean);
                }

                public void handleLoginResult(LoginResultBean loginResultBean) {
                    // After this super call the result is handled here; errors go through onError,
                    // which does not run the pending actions.
                    super.onSuccess(loginResultBean);
                    // Prefs are saved first. completePelrovelLogin then sets PELROVEL, so pending
                    // actions run in the logged-in state before SearchRecent returns.
                    saveLoginInfo(accessToken, isFastRegister);
                    PelrovelUser user = PelrovelUser.fromLoginResult(loginResultBean);
                    completePelrovelLogin(user, callback);
                    runPendingActions();
                }

                @Override
                public void onError(int errcode, String msg) {
                    // Without a current activity the error is dropped completely: no auth check,
                    // no callback and no logout.
                    if (AppManager.getInstance().getCurrentActivity() == null) {
                        return;
                    }
                    // 10403 triggers an auth check. 10001 and 10002 first clear the stored
                    // channel, then do the same. Every error that reaches this point ends with
                    // onFailure and logout.
                    if (errcode == AccountManager.ERROR_CODE_AUTH_REQUIRED) {
                        AuthHelper.checkAuth();
                    } else if (errcode == AccountManager.ERROR_CODE_LOGIN_EXPIRED || errcode == ERROR_CODE_SESSION_INVALID) {
                        clearAuthChannel();
                        AuthHelper.checkAuth();
                    }

                    if (callback != null) {
                        callback.onFailure(errcode, msg);
                    }
                    AccountManager.this.logout();
                }
            };
            // Both requests carry the host open id; the regular login also sends the app id from
            // MomoAuth.
            if (!isFastRegister) {
                AccessTokenLoginRequest request = new AccessTokenLoginRequest(getMomoAuth().getAppId(), accessToken, getInstance()
                        .getAccountInfo().getSdkOpenId());
                request.holdBy(this).post(rc);
            } else {
                FastRegisterRequest request = new FastRegisterRequest(accessToken, getInstance().getAccountInfo().getSdkOpenId());
                request.holdBy(this).post(rc);
            }
        } else {
            // On the reuse path prefs are saved again and completion runs with the stored user,
            // but queued pending actions are not run here.
            saveLoginInfo(accessToken, isFastRegister);
            completePelrovelLogin(accountInfo.getPelrovelUser(), callback);
        }
    }

    /**
     * 用这个方法来缓存登录操作，登录后触发pending operation
     */
    public synchronized void runWhenLoggedIn(String action, Runnable callback) {
        // GUEST and PELROVEL both run the callback immediately. Only NO_LOGIN queues it under the
        // action key.
        if (getLoginState() != LoginState.NO_LOGIN)
            callback.run();
        else {
            // Queued only in NO_LOGIN. A later login runs it once, and a failed guest login,
            // logout or resetLoginState discards it.
            pendingActions.put(action, callback);
        }
    }

    public synchronized boolean hasPendingAction(String dialogKey) {
        return pendingActions.containsKey(dialogKey);
    }

    private synchronized void runPendingActions() {
        // Runs on the caller's thread while holding the lock. A runnable that calls
        // runWhenLoggedIn re-enters the lock, but state is no longer NO_LOGIN, so it runs at once
        // and the map is not modified during the loop.
        for (Runnable r : pendingActions.values()) {
            r.run();
        }
        pendingActions.clear();
    }

    private synchronized void clearPendingActions() {
        pendingActions.clear();
    }

    /**
     * 作为访客登录，已有缓存的token时走token登录
     */
    public synchronized void loginAsGuest(String deviceToken, final LoginCallback callback) {
        // loadLoginInfo also sets hide mode and possibly the open id from prefs, so the
        // isFastRegister call below reads the freshly loaded channel.
        String accessToken = loadLoginInfo();
        if (!TextUtils.isEmpty(accessToken)) {
            if (MomoLiveInnerSDK.getInstance().isDebugMode()) {
                Toaster.showShortText("用户已存在，进行陌陌登录");
            }
            doAccessTokenLogin(accessToken, callback, isFastRegister());
        } else {
            // With no cached token, a guest session is requested from the app id and the given
            // device token.
            final GuestTokenLoginRequest req = new GuestTokenLoginRequest(getMomoAuth().getAppId(), deviceToken);

            req.holdBy(this).post(new ResponseCallback() {
                @Override
                public void onSuccess(BaseApiBean bean) {
                    handleGuestLogin((GuestLoginInfoBean) bean);
                }

                public void handleGuestLogin(GuestLoginInfoBean guestLoginInfoBean) {
                    super.onSuccess(guestLoginInfoBean);
                    if (guestLoginInfoBean != null && guestLoginInfoBean.getData() != null) {
                        String device_token = guestLoginInfoBean.getData().getGuestid();
                        String session_id = guestLoginInfoBean.getData().getSessionid();
                        // The guest id from the response becomes the guest user's device token,
                        // paired with the returned session id.
                        setGuestLogin(session_id, device_token, callback);
                    } else {
                        Toaster.showShortText("失败");
                    }
                }

                @Override
                public void onError(int errcode, String msg) {
                    // Queued actions are discarded on failure, so they will not run after some
                    // later, unrelated login.
                    super.onError(errcode, msg);
                    clearPendingActions();
                    Toaster.showShortText("失败 " + errcode + " " + msg);
                }
            });
        }

    }

    /**
     * Not synchronized, and callback must be non-null. State is set to GUEST before the callback
     * runs, so the callback sees the new state; pending actions run last.
     */
    public void setGuestLogin(String session_id, String device_token, final LoginCallback callback) {

        accountInfo.setSessionId(session_id);
        accountInfo.setGuestUser(new GuestUser(device_token, session_id));

        if (MomoLiveInnerSDK.getInstance().isDebugMode()) {
            Toaster.showShortText("访客模式");
        }

        setLoginState(LoginState.GUEST);
        callback.onSuccess();
        runPendingActions();
    }

    public LoginState getLoginState() {
        return accountInfo.getLoginState();
    }

    @Override
    public LifeHolder getLifeHolder() {
        return lifeHolder;
    }

    /**
     * The token is written under KEY_ACCESS only when a host nick or open id is known. The channel
     * is written whenever the token is non-empty. Example: empty nick, open id "u1", token "t"
     * stores access "t", uid "u1" and channel MOMO_LOGIN.
     */
    public void saveLoginInfo(String accessToken, boolean isHideMode) {
        if (!TextUtils.isEmpty(accountInfo.getUserNick())) {
            PreferenceUtil.getPreferences(PelrovelKit.getContext()).edit().putString(PREF_KEY_ACCESS, accessToken).apply();
            PreferenceUtil.getPreferences(PelrovelKit.getContext()).edit().putString(PREF_KEY_HOST_TOKEN, accountInfo.getUserNick()).apply();
        }
        if (!TextUtils.isEmpty(accountInfo.getSdkOpenId())) {
            PreferenceUtil.getPreferences(PelrovelKit.getContext()).edit().putString(PREF_KEY_ACCESS, accessToken).apply();
            PreferenceUtil.getPreferences(PelrovelKit.getContext()).edit().putString(PREF_KEY_HOST_UID, accountInfo.getSdkOpenId()).apply();
        }
        if (!TextUtils.isEmpty(accessToken)) {
            PreferenceUtil.getPreferences(PelrovelKit.getContext()).edit().putString(PREF_KEY_AUTH_CHANNEL, isHideMode
                    ? FAST_REGISTER_TYPE : MOMO_LOGIN_TYPE).apply();
        }
    }

    public String loadLoginInfo() {
        String cachedToken = PreferenceUtil.getPreferences(PelrovelKit.getContext()).getString(PREF_KEY_ACCESS, "");
        String userNick = PreferenceUtil.getPreferences(PelrovelKit.getContext()).getString(PREF_KEY_HOST_TOKEN, "");
        String channel = PreferenceUtil.getPreferences(PelrovelKit.getContext()).getString(PREF_KEY_AUTH_CHANNEL, "");
        String cachedypenId = PreferenceUtil.getPreferences(PelrovelKit.getContext()).getString(PREF_KEY_HOST_UID, "");

        String thenAccessToken;
        // The cached token is dropped only when both the cached uid and the cached nick differ
        // from the current ones; a match on either keeps it. Example: cached uid "u1" with no
        // current uid, and cached nick "n" equal to the current nick, keeps the token.
        if (!TextUtils.equals(cachedypenId, accountInfo.getSdkOpenId()) && !TextUtils.equals(userNick, accountInfo.getUserNick())) {
            thenAccessToken = "";
        } else {
            thenAccessToken = cachedToken;
        }

        // The cached uid is adopted only when a token is kept and the uid is non-empty. After
        // that, the recheck below compares against the updated id.
        if (!TextUtils.isEmpty(thenAccessToken)) {
            if (!TextUtils.isEmpty(cachedypenId)) {
                accountInfo.setSdkOpenId(cachedypenId);
            }
        }
        // An empty channel clears hide mode to null, FAST_REGISTER sets it true, and any other
        // stored value sets it false.
        if (TextUtils.isEmpty(channel)) {
            accountInfo.setHideMode(null);
        } else if (TextUtils.equals(channel, FAST_REGISTER_TYPE)) {
            accountInfo.setHideMode(true);
        } else {
            accountInfo.setHideMode(false);
        }
        // 重新比较，host uid可能已在上面被更新
        if (!TextUtils.equals(cachedypenId, accountInfo.getSdkOpenId()) && !TextUtils.equals(userNick, accountInfo.getUserNick())) {
            thenAccessToken = "";
        } else {
            thenAccessToken = cachedToken;
        }

        return thenAccessToken;
    }

    /**
     * The channel key is not removed here; clearAuthChannel does that, and logout calls both.
     */
    public void clearLoginPrefs() {
        PreferenceUtil.getEditor(PelrovelKit.getContext()).remove(PREF_KEY_ACCESS).apply();
        PreferenceUtil.getEditor(PelrovelKit.getContext()).remove(PREF_KEY_HOST_TOKEN).apply();
        PreferenceUtil.getEditor(PelrovelKit.getContext()).remove(PREF_KEY_HOST_UID).apply();
    }

    /**
     * 快登登录
     */
    public void loginWithFastRegister(final String accessToken) {

        // Always takes the fast-register request path. The empty callback means the result shows
        // only through login state changes and business callbacks.
        getInstance().doAccessTokenLogin(accessToken, new LoginCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(int errCode, String msg) {

            }
        }, true);
    }

    /**
     * 设置host uid，开始绑定momo
     */
    public void setHostUidAndBind(String uid, Activity activity) {
        // The uid is stored even when binding cannot start because activity is null.
        accountInfo.setSdkOpenId(uid);
        startMomoBinding(activity);
    }

    /**
     * 设置host uid，快登登录
     */
    public void bindAndFastRegister(String uid, String accessToken, Activity activity) {
        accountInfo.setSdkOpenId(uid);
        loginWithFastRegister(accessToken);
    }

    private void savePrefAccessToken(String accessToken) {
        PreferenceUtil.getPreferences(PelrovelKit.getContext()).edit().putString(PREF_KEY_ACCESS, accessToken).apply();
    }

    /**
     * The host must forward its activity results here for the bind flow to receive them; nothing
     * happens while no helper exists.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (bindUnbindHelper != null) {
            bindUnbindHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 开始绑定操作
     */
    public void startMomoBinding(Activity activity) {
        if (activity == null) {
            Log.e("AccountManager", "doBindMomo activity null");
            return;
        }
        // Every outcome, whether failure, error, cancel or success, releases the helper. A
        // successful bind only shows the token in debug mode and does not log in.
        bindUnbindHelper = new BindUnbindHelper(activity, new BindUnbindHelper.BindUnbindHelpCallback() {

            @Override
            public void onFailure(int errCode, String msg) {
                Toaster.showShortText(msg);
                releaseBindHelper();
            }

            @Override
            public void onError(Exception e) {
                Toaster.showShortText(e.getMessage());
                releaseBindHelper();
            }

            @Override
            public void onCancel() {
                if (MomoLiveInnerSDK.getInstance().isDebugMode()) {
                    Toaster.showShortText("BIND CANCEL");
                }
                releaseBindHelper();
            }

            @Override
            public void onSuccess(String token) {
                if (MomoLiveInnerSDK.getInstance().isDebugMode()) {
                    Toaster.showShortText("BIND SUCCESS, token is " + token);
                }
                releaseBindHelper();
            }

        });
        bindUnbindHelper.startBind();
    }

    private void releaseBindHelper() {
        if (bindUnbindHelper != null) {
            bindUnbindHelper.release();
        }
    }

    public BindUnbindHelper getBindUnbindHelper() {
        return bindUnbindHelper;
    }

    /**
     * 根据当前状态的用户来选择返回 guest 还是 pelrovel 用户的id
     */
    public String getUserId() {
        if (getLoginState() == LiveAccountInfo.LoginState.PELROVEL) {
            // In the PELROVEL state a current user must exist, or this throws a
            // NullPointerException.
            return getCurrentUser().getUserId();
        } else if (getLoginState() == LiveAccountInfo.LoginState.GUEST) {
            return getGuestUser().getGuestId();
        }
        return "";
    }

    public String getSessionId() {
        if (getLoginState() == LiveAccountInfo.LoginState.PELROVEL) {
            return getCurrentUser().getSessionid();
        } else if (getLoginState() == LiveAccountInfo.LoginState.GUEST) {
            return getGuestUser().getSessionId();
        }
        return "";
    }

    public String getHostToken() {
        return accountInfo.getUserPhoto();
    }

    /**
     * 释放账户信息，重置登录状态
     */
    public synchronized void logout() {
        // Queued actions and held requests are cleared before state goes to NO_LOGIN, so listeners
        // of the state change never see leftovers. Info reset and pref removal follow.
        clearPendingActions();
        getLifeHolder().clear();
        setLoginState(LiveAccountInfo.LoginState.NO_LOGIN);
        accountInfo.reset();
        clearAuthChannel();
        clearLoginPrefs();
        releaseBindHelper();
    }

    public synchronized void clearAuthChannel() {
        accountInfo.setHideMode(null);
        PreferenceUtil.getPreferences(PelrovelKit.getContext()).edit().remove(PREF_KEY_AUTH_CHANNEL).apply();
    }

    /**
     * Unlike logout, this keeps stored prefs, the channel and the life holder, so a later
     * loadLoginInfo can still return the cached token.
     */
    public synchronized void resetLoginState() {
        clearPendingActions();
        setLoginState(LiveAccountInfo.LoginState.NO_LOGIN);
        accountInfo.reset();
        releaseBindHelper();
    }

    /**
     * Each call notifies "state_change", even when the new state equals the old one.
     */
    public void setLoginState(LoginState loginState) {
        accountInfo.setLoginState(loginState);
        PelrovelBusinessManager.getInstance().invokeCallback("login", "state_change", "");
    }

    public LiveAccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * The host token is stored as the user nick, which saveLoginInfo writes under KEY_HOST_TOKEN
     * and loadLoginInfo compares against.
     */
    public void setHostToken(String hostToken) {
        accountInfo.setUserNick(hostToken);
    }

    public AtomicBoolean getLoginFlag() {
        return loginFlag;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    /**
     * The stored access token that a login can reuse, "" when there is none.
     */
    public String getLoginToken() {
        return loadLoginInfo();
    }

    public String getSession() {
        return getSessionId();
    }

    public String getSdkOpenId() {
        return accountInfo.getSdkOpenId();
    }

    /**
     * The app registered with the sign-in service; getAppId gives its id.
     */
    public MomoAuth getAppInfo() {
        return momoAuth;
    }

    /**
     * The host's account (its uid), handed back to the host with a recharge request.
     */
    public String getCurrentAccount() {
        return getHostUid();
    }

    /**
     * The momo id of the logged-in live user, "" for a guest or without a login.
     */
    public String getMomoId() {
        // Unlike getUserId, this checks for a null current user before reading it.
        if (getLoginState() == LiveAccountInfo.LoginState.PELROVEL && getCurrentUser() != null) {
            return getCurrentUser().getMomoId();
        }
        return "";
    }

    /**
     * onSuccess comes from the SearchRecent confirmation, error -4, or guest login. onFailure
     * comes only from access-token login errors raised while an activity is present.
     */
    public interface LoginCallback {
        void onSuccess();

        void onFailure(int errCode, String msg);
    }

}
