/*
 * Answers SDK user queries from the AccountManager singleton. Ids and sessions branch on the login
 * state, and profile fields are read from the current PelrovelUser. Profile getters and setters
 * wrap each call in try/catch and fall back to 0, an empty string or false, so a missing current
 * user gives defaults instead of an exception. isNeedSetWebCookie compares a URL host with the
 * passport match domain from IndexConfigs.
 */
package com.talvetra.pelrovel.bridge.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.talvetra.account.AccountManager;
import com.talvetra.account.LiveAccountInfo;
import com.talvetra.account.PelrovelUser;
import com.talvetra.pelrovel.api.beans.IndexConfig;
import com.talvetra.pelrovel.bridge.SimpleUserBridger;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.foundation.util.StringUtils;

import java.util.Locale;

public class SimpleUserBridgerImpl implements SimpleUserBridger {


    @Override
    public boolean isGuestMode() {
        // Guest mode means any state other than PELROVEL, including NO_LOGIN, so with no login
        // this returns true while isUserLogin returns false.
        return AccountManager.getInstance().getLoginState() != LiveAccountInfo.LoginState.PELROVEL;
    }

    @Override
    public String getUserId() {
        try {
            // GUEST reads the guest user and PELROVEL the current user. Any other state, or an
            // exception such as a null user, gives an empty string.
            switch (AccountManager.getInstance().getLoginState()) {
                case GUEST:
                    return AccountManager.getInstance().getGuestUser().getUserId();
                case PELROVEL:
                    return AccountManager.getInstance().getCurrentUser().getUserId();
                default:
                    return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int getFortune() {
        try {
            // Reads the current user whatever the login state, so in guest mode this comes from
            // getCurrentUser, not the guest user; a failure returns 0.
            return getPelrovelUser().getFortune();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setFortune(int fortune) {
        try {
            getPelrovelUser().setFortune(fortune);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getsFortune() {
        try {
            return getPelrovelUser().getsFortune();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setsFortune(int sFortune) {
        try {
            getPelrovelUser().setsFortune(sFortune);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCharm() {
        try {
            return getPelrovelUser().getCharm();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setCharm(int charm) {
        try {
            getPelrovelUser().setCharm(charm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean isUserLogin() {
        // True for both the GUEST and PELROVEL states.
        return AccountManager.getInstance().getLoginState() != LiveAccountInfo.LoginState.NO_LOGIN;
    }

    @Override
    public String getSessionid() {
        try {
            switch (AccountManager.getInstance().getLoginState()) {
                case GUEST:
                    return AccountManager.getInstance().getGuestUser().getSessionId();
                case PELROVEL:
                    return AccountManager.getInstance().getCurrentUser().getSessionid();
                default:
                    return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getUserPhoto() {
        try {
            return getPelrovelUser().getUserPhoto();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getUserNick() {
        try {
            return getPelrovelUser().getUserNick();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getUserClientFlag() {
        try {
            return getPelrovelUser().getUserClientFlag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public boolean isHideMode() {
        try {
            return getPelrovelUser().isHideMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isNeedSetWebCookie(String url) {
        // Returns false when there is no config entity or its passport match is empty, so no URL
        // needs the cookie until that config is present.
        IndexConfig.DataEntity entity = IndexConfigs.getInstance().getDataEntity();
        if(entity!=null && StringUtils.isNotEmpty(entity.getPassport_match())){
            return isHostInDomain(url, entity.getPassport_match());
        }
        return false;
    }

    /**
     * Matches the URL host exactly or as a subdomain, ignoring case, after trimming the match and
     * dropping one leading dot. For match .X.Y, hosts a.x.y and x.y pass but ax.y fails, because a
     * dot must come before the domain. A null URL, a missing host or an empty domain gives false.
     */
    private static boolean isHostInDomain(String url, String match) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        String domain = match.trim().toLowerCase(Locale.US);
        if (domain.startsWith(".")) {
            domain = domain.substring(1);
        }
        if (domain.isEmpty()) {
            return false;
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }

    @Override
    public String getSex() {
        try {
            return getPelrovelUser().getSex();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getMomoId() {
        try {
            return getPelrovelUser().getMomoId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getSdkOpenId() {
        // Both a null and an empty host uid become an empty string.
        return TextUtils.isEmpty(AccountManager.getInstance().getHostUid()) ? "" : AccountManager.getInstance().getHostUid();
    }

    @Override
    public int getUserLoginType() {
        // Always reports login type 2, whatever the account state.
        return 2;
    }

    @Override
    public void guestLogin() {
    }

    @Override
    public void refreshIMServers() {
    }

    @Override
    public void logout(int clientid, String message) {
    }

    @Override
    public void setUserLngLat(double lng, double lat) {
    }

    /**
     * Shared source for every profile getter and setter. It has no guard here, so each caller's
     * try/catch absorbs a null user.
     */
    private PelrovelUser getPelrovelUser() {
        return AccountManager.getInstance().getCurrentUser();
    }

    @Override
    public void notifyUpdateUserProfile() {
    }
}
