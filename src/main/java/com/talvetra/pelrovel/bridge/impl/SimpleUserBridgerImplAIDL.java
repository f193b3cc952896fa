/*
 * Answers user-account questions by forwarding most calls to the bridge that
 * LiveSDKTempBridgeManager hands out, looking it up again on each call. Every forwarded call
 * catches any exception, prints its stack trace and falls back to a default: an empty string for
 * most text, null for the session id, 0 for numbers and false for isHideMode, while the setters
 * drop the value. Some answers are fixed without asking the bridge, and several callbacks do
 * nothing. isNeedSetWebCookie checks a URL's host against the passport_match domain from
 * IndexConfigs.
 */
package com.talvetra.pelrovel.bridge.impl;

import android.net.Uri;

import com.talvetra.pelrovel.api.beans.IndexConfig;
import com.talvetra.pelrovel.bridge.SimpleUserBridger;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.livesdk.service.LiveSDKTempBridgeManager;

import java.util.Locale;

public class SimpleUserBridgerImplAIDL implements SimpleUserBridger {
    @Override
    public String getUserId() {
        try {
            // A null bridge shows up as a NullPointerException on this call and is caught below
            // like any other failure.
            return LiveSDKTempBridgeManager.getInstance().getBridge().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int getFortune() {
        try {
            // On failure 0 comes back, which callers can't tell apart from a real value of zero.
            return LiveSDKTempBridgeManager.getInstance().getBridge().getFortune();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setFortune(int fortune) {
        try {
            // If the bridge call fails, the new value is not applied anywhere and the error is
            // only printed.
            LiveSDKTempBridgeManager.getInstance().getBridge().setFortune(fortune);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getUserLoginType() {
        // Fixed at 2 for every user; the bridge is not consulted.
        return 2;
    }

    @Override
    public String getSessionid() {
        try {
            return LiveSDKTempBridgeManager.getInstance().getBridge().getSessionid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the other text getters, failure here yields null, so callers must check for it.
        return null;
    }

    @Override
    public String getUserPhoto() {
        try {
            return LiveSDKTempBridgeManager.getInstance().getBridge().getUserPhoto();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getUserNick() {
        try {
            return LiveSDKTempBridgeManager.getInstance().getBridge().getUserNick();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getUserClientFlag() {
        try {
            return LiveSDKTempBridgeManager.getInstance().getBridge().getUserClientFlag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public boolean isUserLogin() {
        // Always true, whatever the bridge reports.
        return true;
    }

    /**
     * The coordinates are discarded; nothing is stored or forwarded.
     */
    @Override
    public void setUserLngLat(double lng, double lat) {

    }

    @Override
    public boolean isHideMode() {
        try {
            return LiveSDKTempBridgeManager.getInstance().getBridge().isHideMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void logout(int code, String msg) {

    }

    @Override
    public void notifyUpdateUserProfile() {

    }

    @Override
    public void refreshIMServers() {

    }

    @Override
    public boolean isGuestMode() {
        return false;
    }

    @Override
    public void guestLogin() {

    }

    @Override
    public String getMomoId() {
        try {
            // Same bridge call as getUserId, so both methods return the same id.
            return LiveSDKTempBridgeManager.getInstance().getBridge().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getSdkOpenId() {
        // Always empty; no bridge value backs it.
        return "";
    }

    @Override
    public int getsFortune() {
        try {
            return LiveSDKTempBridgeManager.getInstance().getBridge().getsFortune();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setsFortune(int sfortune) {
        try {
            LiveSDKTempBridgeManager.getInstance().getBridge().setsFortune(sfortune);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCharm() {
        try {
            return LiveSDKTempBridgeManager.getInstance().getBridge().getCharm();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setCharm(int charm) {
        try {
            LiveSDKTempBridgeManager.getInstance().getBridge().setCharm(charm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isNeedSetWebCookie(String url) {
        boolean isNeedSetCookieByDomain = false;
        // getDataEntity falls back to an empty entity instead of null, so with no saved or fetched
        // config the pattern is empty and the answer is false.
        IndexConfig.DataEntity indexConfig = IndexConfigs.getInstance().getDataEntity();
        if (indexConfig != null && StringUtils.isNotEmpty((CharSequence) indexConfig.getPassport_match())) {
            isNeedSetCookieByDomain = isHostMatched(url, indexConfig.getPassport_match());
        }
        return isNeedSetCookieByDomain;
    }

    private static boolean isHostMatched(String url, String domain) {
        // Uri.parse gives no host for strings without an authority, such as relative paths, and
        // those never match.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        // Worked case: domain " .X.Y " trims, lowercases and loses its leading dot to become
        // "x.y", which matches hosts "x.y" and "a.x.y" but not "ax.y", because the suffix test
        // needs the dot.
        String d = domain.trim().toLowerCase(Locale.US);
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        // A blank or lone "." domain ends up empty here, and without this check the suffix test
        // would become endsWith(".").
        if (d.length() == 0) {
            return false;
        }
        return host.equals(d) || host.endsWith("." + d);
    }

    @Override
    public String getSex() {
        try {
            return LiveSDKTempBridgeManager.getInstance().getBridge().getSex();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
