package com.talvetra.pelrovel.gui.activities.live.game;

/**
 * What the game page sends to native code with a call: the user it is about, the buttons of the
 * user card, a sound to play, or the answer to a join request.
 */
public class GameInfo {
    public static final int SHOW_GIFT_BTN = 1;

    private Userinfo userinfo;
    private int showBtnType;
    private boolean showKickOut;
    private String url;
    private boolean loopback;
    private boolean apply;
    private String message;

    public Userinfo getUserinfo() {
        return userinfo;
    }

    public int getShowBtnType() {
        return showBtnType;
    }

    public boolean isShowKickOut() {
        return showKickOut;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLoopback() {
        return loopback;
    }

    public boolean isApply() {
        return apply;
    }

    public String getMessage() {
        return message;
    }

    public static class Userinfo {
        private String momoId;
        private boolean mute;

        public String getMomoId() {
            return momoId;
        }

        public boolean isMute() {
            return mute;
        }
    }
}
