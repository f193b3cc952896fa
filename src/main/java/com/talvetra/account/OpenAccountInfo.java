package com.talvetra.account;

/**
 * The account state that the SDK shows to the host app: the login state by name.
 */
public class OpenAccountInfo {

    public static final String PELROVEL_NAME = LiveAccountInfo.LoginState.PELROVEL.name();

    private String loginStateName;

    public static OpenAccountInfo fromLiveAccountInfo(LiveAccountInfo info) {
        OpenAccountInfo openInfo = new OpenAccountInfo();
        openInfo.loginStateName = info.getLoginStateName();
        return openInfo;
    }

    public String getLoginStateName() {
        return loginStateName;
    }
}
