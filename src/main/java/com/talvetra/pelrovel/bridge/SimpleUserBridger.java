/*
 * Declares user session access: String ids, nickname, photo and sex; int charm and two fortune
 * values, each with a setter; login, guest and hide flags; and actions for guest login, logout,
 * coordinates and profile refresh.
 */
package com.talvetra.pelrovel.bridge;

public interface SimpleUserBridger {

    int getCharm();

    int getFortune();

    String getMomoId();

    String getSdkOpenId();

    String getSessionid();

    String getSex();

    String getUserClientFlag();

    String getUserId();

    int getUserLoginType();

    String getUserNick();

    String getUserPhoto();

    int getsFortune();

    void guestLogin();

    boolean isGuestMode();

    boolean isHideMode();

    boolean isNeedSetWebCookie(String url);

    boolean isUserLogin();

    void logout(int type, String reason);

    void notifyUpdateUserProfile();

    void refreshIMServers();

    void setCharm(int charm);

    void setFortune(int fortune);

    void setUserLngLat(double lng, double lat);

    void setsFortune(int fortune);
}
