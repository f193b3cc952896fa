/*
 * Handles IM status warnings with status 3 by logging in again with the host token held by
 * AccountManager. Attempts are throttled to one per second and stop once a token has been missing
 * twice. register() clears that failure count, so a subscriber that registers again can retry.
 */
package com.talvetra.im;

import android.text.TextUtils;

import com.talvetra.account.AccountManager;
import com.talvetra.pelrovel.foundation.eventcenter.event.IMStatusWarnEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.IMStatusWarnSubscriber;

public class AuthFailSubscriber extends IMStatusWarnSubscriber {
    /**
     * Counts only the attempts that found no token; a login that fails inside the callback does
     * not change it.
     */
    private volatile int failCount = 0;
    private static final int MAX_FAILURES = 2;
    private long lastLoginTime = 0;
    private static final long RETRY_INTERVAL_MS = 1000;

    @Override
    public void onEventMainThread(IMStatusWarnEvent event) {
        if (event.getStatus() == 3) {
            tryRelogin();
        }
    }

    /**
     * Returns false only when the token is empty. A skipped attempt also returns true, just like a
     * login that started: either the limit is reached, or the call comes 1000 ms or less after the
     * last start (for example 800 ms later). It is synchronized so that two events cannot both
     * start a login.
     */
    public synchronized boolean tryRelogin() {
        if (failCount >= MAX_FAILURES) {
            return true;
        }
        if (System.currentTimeMillis() - lastLoginTime <= RETRY_INTERVAL_MS) {
            return true;
        }
        AccountManager.getInstance().getSessionId();
        String token = AccountManager.getInstance().getHostToken();
        if (!TextUtils.isEmpty(token)) {
            // The login state is reset before the token login starts. lastLoginTime records the
            // start, not the completion, so the 1000 ms window counts from here.
            AccountManager.getInstance().resetLoginState();
            lastLoginTime = System.currentTimeMillis();
            AccountManager.getInstance().loginWithAccessToken(token, new AccountManager.LoginCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
        } else {
            failCount++;
            return false;
        }
        return true;
    }

    @Override
    public void register() {
        super.register();
        failCount = 0;
    }

    @Override
    public void unregister() {
        super.unregister();
    }
}
