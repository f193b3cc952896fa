package com.talvetra.pelrovel.media.player;

/**
 * Room values a host's publish view starts from: the room, the source, the camera position,
 * quality and rotations from the room profile, and the push type.
 */
public class PublishData {

    String roomId;
    String src;
    String showId;
    int camPos = 1;
    int camQuality = 1;
    int frontCameraRotation;
    int backCameraRotation;
    int enabledFlag = 1;
    boolean linkToIjkEnable;
    int pushType;
    String outUrl;
    String inUrl;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getShowId() {
        return showId;
    }

    public int getCamPos() {
        return camPos;
    }

    public void setCamPos(int camPos) {
        this.camPos = camPos;
    }

    public void setCampos(int campos) {
        setCamPos(campos);
    }

    public int getCamQuality() {
        return camQuality;
    }

    public void setCamQuality(int camQuality) {
        this.camQuality = camQuality;
    }

    public void setCamq(int camq) {
        setCamQuality(camq);
    }

    public int getFrontCameraRotation() {
        return frontCameraRotation;
    }

    public void setFrontCamRotation(int rotation) {
        this.frontCameraRotation = rotation;
    }

    public void setFcamrot(int fcamrot) {
        setFrontCamRotation(fcamrot);
    }

    public int getBackCameraRotation() {
        return backCameraRotation;
    }

    public void setBackCamRotation(int rotation) {
        this.backCameraRotation = rotation;
    }

    public void setBcamrot(int bcamrot) {
        setBackCamRotation(bcamrot);
    }

    public int getEnabledFlag() {
        return enabledFlag;
    }

    public boolean isLinkToIjkEnable() {
        return linkToIjkEnable;
    }

    public void setLinkToIjkEnable(boolean linkToIjkEnable) {
        this.linkToIjkEnable = linkToIjkEnable;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public String getOutUrl() {
        return outUrl;
    }

    public String getInUrl() {
        return inUrl;
    }
}
