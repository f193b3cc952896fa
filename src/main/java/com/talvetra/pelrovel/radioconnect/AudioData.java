package com.talvetra.pelrovel.radioconnect;

/**
 * One seat of an audio room's link-mic: the seated user's id (empty for a free seat), the seat's
 * position and its state.
 */
public class AudioData {

    private String encryptId = "";
    private int position;
    private int status;

    public String getEncryptId() {
        return encryptId;
    }

    public void setEncryptId(String encryptId) {
        this.encryptId = encryptId;
    }

    public String getMomoId() {
        return encryptId;
    }

    public void setMomoId(String momoId) {
        this.encryptId = momoId;
    }

    public void setUid(String uid) {
        this.encryptId = uid;
    }

    public String getUid() {
        return encryptId;
    }

    public void setId(String id) {
        this.encryptId = id;
    }

    public void a(String id) {
        this.encryptId = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setIndex(int index) {
        this.position = index;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setState(int state) {
        this.status = state;
    }
}
