/*
 * Static front for the current user's account state that forwards every call to the
 * SimpleUserBridger registered with BridgeManager, so no user data is stored here. Each method
 * looks the bridger up again on every call instead of keeping a reference, so whichever bridger is
 * registered at call time answers. The numbered methods do the forwarding, and the unnumbered
 * names further down are aliases that delegate to them, letting several caller spellings reach the
 * same value. Setters such as setCharm change the bridger's values, and saveUserInfo then asks the
 * host to store them.
 */
package com.talvetra.pelrovel.account;

import android.text.TextUtils;

import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.SimpleUserBridger;

public class SimpleUser {
    public static final int DEFAULT_LOGIN_TYPE = 4;

    public static boolean isGuestMode2() {
        return BridgeManager.obtianBridger(SimpleUserBridger.class).isGuestMode();
    }

    public static String getUserId3() {
        return BridgeManager.obtianBridger(SimpleUserBridger.class).getUserId();
    }

    public static int getFortune2() {
        return BridgeManager.obtianBridger(SimpleUserBridger.class).getFortune();
    }

    public static void setFortune2(int fortune) {
        BridgeManager.obtianBridger(SimpleUserBridger.class).setFortune(fortune);
    }

    public static int getSFortune() {
        return BridgeManager.obtianBridger(SimpleUserBridger.class).getsFortune();
    }

    public static void setSFortune(int fortune) {
        BridgeManager.obtianBridger(SimpleUserBridger.class).setsFortune(fortune);
    }

    public static int getCharm2() {
        return BridgeManager.obtianBridger(SimpleUserBridger.class).getCharm();
    }

    public static void setCharm2(int charm) {
        BridgeManager.obtianBridger(SimpleUserBridger.class).setCharm(charm);
    }

    public static boolean isUserLogin2() {
        return BridgeManager.obtianBridger(SimpleUserBridger.class).isUserLogin();
    }

    public static void notifyUpdateUserProfile2() {
        BridgeManager.obtianBridger(SimpleUserBridger.class).notifyUpdateUserProfile();
    }

    public static void logout2(int reason, String errMsg) {
        BridgeManager.obtianBridger(SimpleUserBridger.class).logout(reason, errMsg);
    }

    public static void refreshIMServers2() {
        BridgeManager.obtianBridger(SimpleUserBridger.class).refreshIMServers();
    }

    public static String getSessionId() {
        return BridgeManager.obtianBridger(SimpleUserBridger.class).getSessionid();
    }

    public static String getUserPhoto2() {
        return BridgeManager.obtianBridger(SimpleUserBridger.class).getUserPhoto();
    }

    /**
     * Falls back to the user id when the bridger's nick is null or empty, so callers get an id
     * instead of a blank label; for example a nick of "" with user id "123" returns "123".
     */
    public static String getDisplayNick() {
        String userNick = BridgeManager.obtianBridger(SimpleUserBridger.class).getUserNick();
        if (TextUtils.isEmpty(userNick)) {
            return getUserId3();
        } else {
            return userNick;
        }
    }

    public static int getUserLoginType2() {
        return BridgeManager.obtianBridger(SimpleUserBridger.class).getUserLoginType();
    }

    public static String getUserClientFlag2() {
        return BridgeManager.obtianBridger(SimpleUserBridger.class).getUserClientFlag();
    }

    public static void guestLogin2() {
        BridgeManager.obtianBridger(SimpleUserBridger.class).guestLogin();
    }

    public static boolean isHideMode2() {
        return BridgeManager.obtianBridger(SimpleUserBridger.class).isHideMode();
    }

    public static boolean isNeedSetWebCookie2(String aidUri) {
        return BridgeManager.obtianBridger(SimpleUserBridger.class).isNeedSetWebCookie(aidUri);
    }

    public static String getSex2() {
        return BridgeManager.obtianBridger(SimpleUserBridger.class).getSex();
    }

    public static String getMomoId3() {
        return BridgeManager.obtianBridger(SimpleUserBridger.class).getMomoId();
    }

    public static String getSdkOpenId2() {
        return BridgeManager.obtianBridger(SimpleUserBridger.class).getSdkOpenId();
    }

    public static void updateLocation(double lat,double lng) {

    }

    /**
     * getUserId, getCurrentUserId, getSenderId, getUserId_3, getAccountId and b all return
     * getUserId3, so they always agree with one another.
     */
    public static String getUserId() {
        return getUserId3();
    }

    public static String getCurrentUserId() {
        return getUserId3();
    }

    public static String getSenderId() {
        return getUserId3();
    }

    public static String getUserId_3() {
        return getUserId3();
    }

    public static String getAccountId() {
        return getUserId3();
    }

    public static String b() {
        return getUserId3();
    }

    /**
     * These four spellings all return getMomoId3, which the bridger answers separately from the
     * user id.
     */
    public static String getMomoId() {
        return getMomoId3();
    }

    public static String getMomoid() {
        return getMomoId3();
    }

    public static String currentMomoid() {
        return getMomoId3();
    }

    public static String getCurrentMomoid() {
        return getMomoId3();
    }

    /**
     * getAvatar, getUserPhoto and getSenderAvatar all return the same photo value from
     * getUserPhoto2.
     */
    public static String getAvatar() {
        return getUserPhoto2();
    }

    public static String getUserPhoto() {
        return getUserPhoto2();
    }

    public static String getSenderAvatar() {
        return getUserPhoto2();
    }

    /**
     * Both nick aliases go through getDisplayNick, so they inherit its fallback to the user id.
     */
    public static String getNickName() {
        return getDisplayNick();
    }

    public static String getSenderNick() {
        return getDisplayNick();
    }

    public static int getCharm() {
        return getCharm2();
    }

    public static int getFortune() {
        return getFortune2();
    }

    /**
     * Rich level reads the separate sFortune value through getSFortune, not the plain fortune from
     * getFortune2; setRichLevel below writes that same value.
     */
    public static int getRichLevel() {
        return getSFortune();
    }

    /**
     * isGuest, isGuestMode and isGuestModeEnabled share one answer, as do isLoggedIn, isLogin and
     * isValidUser below.
     */
    public static boolean isGuest() {
        return isGuestMode2();
    }

    public static boolean isGuestMode() {
        return isGuestMode2();
    }

    public static boolean isGuestModeEnabled() {
        return isGuestMode2();
    }

    public static boolean isLoggedIn() {
        return isUserLogin2();
    }

    public static boolean isLogin() {
        return isUserLogin2();
    }

    public static boolean isValidUser() {
        return isUserLogin2();
    }

    /**
     * setCharm and updateCharm both pass the value unchanged to setCharm2.
     */
    public static void setCharm(int value) {
        setCharm2(value);
    }

    public static void updateCharm(int value) {
        setCharm2(value);
    }

    public static void setFortune(int value) {
        setFortune2(value);
    }

    public static void setRichLevel(int value) {
        setSFortune(value);
    }

    /**
     * Tells the host that the user's profile (charm, fortune) changed, so it stores it.
     */
    public static void saveUserInfo() {
        notifyUpdateUserProfile2();
    }
}
