package com.talvetra.account;

/**
 * The account state that AccountManager keeps: the login state, the live user or guest, the host
 * uid (sdk open id), the host token (kept in userNick) and the access token (kept in userPhoto).
 */
public class LiveAccountInfo {

    public enum LoginState {
        NO_LOGIN,
        GUEST,
        PELROVEL
    }

    private LoginState loginState = LoginState.NO_LOGIN;
    private PelrovelUser pelrovelUser;
    private GuestUser guestUser;
    private String sdkOpenId;
    private String userNick;
    private String userPhoto;
    private String sessionId;
    private Boolean hideMode;

    public LoginState getLoginState() {
        return loginState;
    }

    public void setLoginState(LoginState loginState) {
        this.loginState = loginState;
    }

    public String getLoginStateName() {
        return loginState.name();
    }

    public PelrovelUser getPelrovelUser() {
        return pelrovelUser;
    }

    public void setPelrovelUser(PelrovelUser pelrovelUser) {
        this.pelrovelUser = pelrovelUser;
    }

    public PelrovelUser getCurrentUser() {
        return pelrovelUser;
    }

    public GuestUser getGuestUser() {
        return guestUser;
    }

    public void setGuestUser(GuestUser guestUser) {
        this.guestUser = guestUser;
    }

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    public void setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Boolean getHideMode() {
        return hideMode;
    }

    public void setHideMode(Boolean hideMode) {
        this.hideMode = hideMode;
    }

    /**
     * Drops the users and tokens; the login state and the host uid stay.
     */
    public void reset() {
        pelrovelUser = null;
        guestUser = null;
        userNick = null;
        userPhoto = null;
        sessionId = null;
        hideMode = null;
    }
}
