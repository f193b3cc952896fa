package com.talvetra.pelrovel.gui.activities.live.game;

/**
 * One seat of a web game: the user's encrypted id ("" when free) and its audio state.
 */
public class WebGameUserBean {
    private String encryptId;
    private int mute;
    private float volume;

    public String getEncryptId() {
        return encryptId;
    }

    public void setEncryptId(String encryptId) {
        this.encryptId = encryptId;
    }

    public int getMute() {
        return mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
