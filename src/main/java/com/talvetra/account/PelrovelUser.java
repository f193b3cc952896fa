package com.talvetra.account;

import com.talvetra.bean.LoginResultBean;

/**
 * The logged-in live user, made from the login answer.
 */
public class PelrovelUser {

    private String userId;
    private String sessionid;
    private int fortune;
    private int sFortune;
    private int charm;
    private String userPhoto;
    private String userNick;
    private String sex;
    private String userClientFlag = "";
    private boolean hideMode;

    /**
     * Null when the answer holds no data.
     */
    public static PelrovelUser fromLoginResult(LoginResultBean bean) {
        if (bean == null || bean.getData() == null) {
            return null;
        }
        LoginResultBean.Data data = bean.getData();
        PelrovelUser user = new PelrovelUser();
        user.userId = data.getMomoid();
        user.sessionid = data.getSession();
        user.fortune = data.getFortune();
        user.sFortune = data.getsFortune();
        user.charm = data.getCharm();
        user.userPhoto = data.getAvatar();
        user.userNick = data.getNickname();
        user.sex = data.getSex();
        user.hideMode = AccountManager.getInstance().getAccountInfo().getHideMode() == Boolean.TRUE;
        return user;
    }

    public String getUserId() {
        return userId;
    }

    public String getMomoId() {
        return userId;
    }

    public String getSessionid() {
        return sessionid;
    }

    public int getFortune() {
        return fortune;
    }

    public void setFortune(int fortune) {
        this.fortune = fortune;
    }

    public int getsFortune() {
        return sFortune;
    }

    public void setsFortune(int sFortune) {
        this.sFortune = sFortune;
    }

    public int getCharm() {
        return charm;
    }

    public void setCharm(int charm) {
        this.charm = charm;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getSex() {
        return sex;
    }

    public String getUserClientFlag() {
        return userClientFlag;
    }

    public boolean isHideMode() {
        return hideMode;
    }
}
